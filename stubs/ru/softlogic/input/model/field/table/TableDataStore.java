/* Stand-in for the maker's input model library: where a table finds its rows in the screen data. */
package ru.softlogic.input.model.field.table;

import ru.softlogic.input.model.field.selector.DataStore;

/**
 * The data key whose value holds a table field's rows.
 */
public class TableDataStore extends DataStore {

    public TableDataStore(String key) {
        super(key);
    }
}
