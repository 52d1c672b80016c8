/* Stand-in for the maker's IO controller driver: a sensor's change. */
package ru.softlogic.hdw.dev.sensors;

/** A sensor's new value. */
public class SensorEvent {

    private final Sensor sensor;
    private final int value;

    public SensorEvent(Sensor sensor, int value) {
        this.sensor = sensor;
        this.value = value;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SensorEvent{" + sensor.getId() + "=" + value + "}";
    }
}
