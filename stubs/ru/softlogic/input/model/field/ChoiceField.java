/* Stand-in for the maker's input model library: the common part of the list fields (selector, table). */
package ru.softlogic.input.model.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.field.selector.DataStore;

/**
 * A field whose value is chosen from a list. The items are the form's own ones, or, when a
 * store is set, the rows found under the store's key in the screen's data (each row a
 * {@code Map<String,Object>}); choosing an item puts all of its entries into the data.
 */
public abstract class ChoiceField extends Field {

    private final List<Item> items = new ArrayList<>();
    private DataStore store;

    protected ChoiceField(String key, String title, boolean required) {
        super(key, title, required);
    }

    protected List<Item> items() {
        return items;
    }

    public DataStore getDataStore() {
        return store;
    }

    protected void store(DataStore store) {
        this.store = store;
    }

    /** The label shown for a row. */
    protected abstract String label(Map<String, Object> row);

    /**
     * Refills the items from the store's rows in the data (no store: the items stay as they are).
     * Rows that are not maps are skipped.
     */
    public List<Item> fill(Map<String, Object> data) {
        if (store != null) {
            items.clear();
            Object rows = data == null ? null : data.get(store.getKey());
            if (rows instanceof List) {
                for (Object o : (List<?>) rows) {
                    if (o instanceof Map) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        ((Map<?, ?>) o).forEach((k, v) -> row.put(String.valueOf(k), v));
                        items.add(new Item(label(row), row));
                    }
                }
            }
        }
        return items;
    }

    /** One choice: its label and the entries it puts into the data. */
    public static class Item {

        private final String label;
        private final Map<String, Object> values;

        public Item(String label, Map<String, Object> values) {
            this.label = label;
            this.values = Collections.unmodifiableMap(values);
        }

        public String getLabel() {
            return label;
        }

        public Map<String, Object> getValues() {
            return values;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
