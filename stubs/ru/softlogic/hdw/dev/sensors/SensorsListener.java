/* Stand-in for the maker's IO controller driver: the listener of sensor changes. */
package ru.softlogic.hdw.dev.sensors;

public interface SensorsListener {

    void onChange(SensorEvent event);
}
