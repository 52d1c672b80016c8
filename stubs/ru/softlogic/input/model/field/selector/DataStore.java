/* Stand-in for the maker's input model library: where a selector finds its items in the screen data. */
package ru.softlogic.input.model.field.selector;

/**
 * Names the data key whose value (a {@code List<Map<String,Object>>}) holds a list field's rows.
 */
public class DataStore {

    private final String key;

    public DataStore(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + key + "]";
    }
}
