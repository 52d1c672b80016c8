/* Stand-in for the maker's IO controller driver: the door commands. */
package ru.softlogic.hdw.dev.ioc;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.sensors.Sensor;

public class DoorApi {

    private static final Logger log = Logger.getLogger(DoorApi.class);

    private final IOController ioc;

    DoorApi(IOController ioc) {
        this.ioc = ioc;
    }

    public DoorTask openDoor(int door) throws IOControllerException {
        Sensor s = ioc.getSensor(door);
        if (s == null) {
            throw new IOControllerException("No door " + door);
        }
        if (ioc.isDoorFailed(door)) {
            throw new IOControllerException("Door " + door + " does not open");
        }
        log.info("Door " + door + " opening");
        DoorTask task = new DoorTask(ioc, door);
        s.setValue(1);
        return task;
    }
}
