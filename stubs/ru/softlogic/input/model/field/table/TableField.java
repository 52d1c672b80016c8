/* Stand-in for the maker's input model library: a field chosen from the rows of a table. */
package ru.softlogic.input.model.field.table;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ru.softlogic.input.model.field.ChoiceField;

/**
 * A row is shown as all of its entries' values, separated by " | ".
 */
public class TableField extends ChoiceField {

    public TableField(String key, String title, boolean required) {
        super(key, title, required);
    }

    public List<Item> getTableItems() {
        return items;
    }

    @Override
    protected String label(Map<String, Object> row) {
        return row.values().stream().map(ChoiceField::display).filter(s -> !s.isEmpty())
                .collect(Collectors.joining(" | "));
    }
}
