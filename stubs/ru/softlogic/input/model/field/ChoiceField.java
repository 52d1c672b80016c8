/* Stand-in for the maker's input model library: the common part of the list fields (selector, table). */
package ru.softlogic.input.model.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.field.selector.DataStore;

/**
 * A field whose value is chosen from a list: the form's own items, or, when a store is set, the
 * rows (maps) found under the store's key in the screen's data. Choosing an item puts all of its
 * entries into the data.
 */
public abstract class ChoiceField extends Field {

    protected final List<Item> items = new ArrayList<>();
    private DataStore store;

    protected ChoiceField(String key, String title, boolean required) {
        super(key, title, required);
    }

    public void setStore(DataStore store) {
        this.store = store;
    }

    protected abstract String label(Map<String, Object> row);

    /** Refills the items from the store's rows in the data; without a store they stay. */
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

    public static class Item {

        private final String label;
        private final Map<String, Object> values;

        public Item(String label, Map<String, Object> values) {
            this.label = label;
            this.values = Collections.unmodifiableMap(values);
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
