/* Stand-in for the maker's input model library: the data key whose value holds a table field's rows. */
package ru.softlogic.input.model.field.table;

import ru.softlogic.input.model.field.selector.DataStore;

public class TableDataStore extends DataStore {

    public TableDataStore(String key) {
        super(key);
    }
}
