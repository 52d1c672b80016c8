/* Stand-in for the maker's device handling library: what a device reports about itself. */
package ru.softlogic.hdw.handling;

public class DeviceInfo {

    private final String serial;

    public DeviceInfo(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }
}
