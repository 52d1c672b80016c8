/* Stand-in for the maker's input model library: one entered value of a form. */
package ru.softlogic.input.model;

public class InputElement {
    private String key;
    private final String title;
    private final String value;
    private final String originalValue;
    private int flags;

    public InputElement(String key, String title, String value) { this(key, title, value, null, 0); }
    public InputElement(String key, String title, String value, int flag) { this(key, title, value, null, flag); }

    public InputElement(String key, String title, String value, String originalValue, int flag) {
        this.key = key;
        this.title = title;
        this.value = value;
        this.originalValue = originalValue;
        this.flags = flag;
    }

    public InputElement(InputElement other) {
        this(other.key, other.title, other.value, other.originalValue, other.flags);
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public String getValue() { return value; }
    public String getOriginalValue() { return originalValue; }
    public String getValueTitle() { return value != null ? value : originalValue; }
    public int getFlags() { return flags; }
    public void addFlag(int flag) { flags |= flag; }

    @Override
    public String toString() {
        return key + "=" + value + (originalValue != null ? " (" + originalValue + ")" : "")
                + (flags != 0 ? " flags=" + flags : "");
    }
}
