/* Stand-in for the maker's IO controller driver: a door sensor (1 open, 0 closed). */
package ru.softlogic.hdw.dev.sensors;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Sensor {

    private static final Logger log = Logger.getLogger(Sensor.class);

    private final int id;
    private final List<SensorsListener> listeners = new ArrayList<>();
    private volatile int value;

    public Sensor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public synchronized void addListener(SensorsListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(SensorsListener l) {
        listeners.remove(l);
    }

    public void setValue(int v) {
        List<SensorsListener> copy;
        synchronized (this) {
            if (value == v) {
                return;
            }
            value = v;
            copy = new ArrayList<>(listeners);
        }
        log.info("Sensor " + id + " = " + v);
        SensorEvent e = new SensorEvent(v);
        for (SensorsListener l : copy) {
            l.onChange(e);
        }
    }
}
