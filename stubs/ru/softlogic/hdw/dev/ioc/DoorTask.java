/* Stand-in for the maker's IO controller driver: a door opening (lock held open until cancel). */
package ru.softlogic.hdw.dev.ioc;

import org.apache.log4j.Logger;

public class DoorTask {

    private static final Logger log = Logger.getLogger(DoorTask.class);

    private final IOController ioc;
    private final int door;
    private volatile boolean cancelled;

    DoorTask(IOController ioc, int door) {
        this.ioc = ioc;
        this.door = door;
    }

    public void cancel() throws IOControllerException {
        if (ioc.isDoorFailed(door)) {
            throw new IOControllerException("Door " + door + " does not answer");
        }
        if (!cancelled) {
            cancelled = true;
            log.info("Opening of door " + door + " stopped");
        }
    }
}
