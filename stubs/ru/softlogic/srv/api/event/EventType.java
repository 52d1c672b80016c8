/* Stand-in for the maker's server API library: kinds of events reported to the server. */
package ru.softlogic.srv.api.event;

public enum EventType {
    Sensor
}
