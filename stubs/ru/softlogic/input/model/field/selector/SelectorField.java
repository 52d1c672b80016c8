/* Stand-in for the maker's input model library: a field chosen from a list. */
package ru.softlogic.input.model.field.selector;

import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.field.ChoiceField;

/**
 * A row is labelled by the value of its entry under the field's key, else by its first entry's value.
 */
public class SelectorField extends ChoiceField {

    public SelectorField(String key, String title, boolean required) {
        super(key, title, required);
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    protected String label(Map<String, Object> row) {
        Object v = row.containsKey(getKey()) ? row.get(getKey())
                : row.isEmpty() ? null : row.values().iterator().next();
        return display(v);
    }
}
