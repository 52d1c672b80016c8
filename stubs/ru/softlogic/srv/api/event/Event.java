/* Stand-in for the maker's server API library: an event reported to the server. */
package ru.softlogic.srv.api.event;

public class Event {
    private final EventType type;
    private final String text;

    public Event(EventType type, String text) {
        this.type = type;
        this.text = text;
    }

    public EventType getType() { return type; }
    public String getText() { return text; }
}
