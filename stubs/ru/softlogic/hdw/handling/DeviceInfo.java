/* Stand-in for the maker's device handling library: a device's identity. */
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
