/* Stand-in for the maker's input model library: the data key whose value (a list of maps) holds a list field's rows. */
package ru.softlogic.input.model.field.selector;

public class DataStore {

    private final String key;

    public DataStore(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
