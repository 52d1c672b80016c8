/* Stand-in for the maker's IO controller driver: a sensor's new value. */
package ru.softlogic.hdw.dev.sensors;

public class SensorEvent {

    private final int value;

    public SensorEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
