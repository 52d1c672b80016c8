/* Stand-in for the maker's server API library: a key/value item of a server reply. */
package ru.softlogic.srv;

public class DataItem {
    private final String key;
    private final String value;

    public DataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
