/* Stand-in for the maker's IO controller driver: a door and a sensor per cell (id: cell number). */
package ru.softlogic.hdw.dev.ioc;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.handling.DeviceInfo;

public class IOController {

    private final Map<Integer, Sensor> sensors = new LinkedHashMap<>();
    private final Set<Integer> failed = ConcurrentHashMap.newKeySet();
    private final DeviceInfo info;
    private final DoorApi doorApi = new DoorApi(this);

    public IOController(int cells, String serial) {
        for (int i = 1; i <= cells; i++) {
            sensors.put(i, new Sensor(i));
        }
        info = new DeviceInfo(serial);
    }

    public Collection<Sensor> getSensors() {
        return Collections.unmodifiableCollection(sensors.values());
    }

    public Sensor getSensor(int id) {
        return sensors.get(id);
    }

    public DeviceInfo getLastInfo() {
        return info;
    }

    public DoorApi getDoorApi() {
        return doorApi;
    }

    public void setDoorFailed(int door, boolean fail) {
        if (fail) {
            failed.add(door);
        } else {
            failed.remove(door);
        }
    }

    public boolean isDoorFailed(int door) {
        return failed.contains(door);
    }
}
