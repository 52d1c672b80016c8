/* Stand-in for the maker's input model library: the fields of a screen, in the order they are shown. */
package ru.softlogic.input.model.screen.description;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.input.model.field.Field;

public class FieldSequence {

    private final List<Field> fields = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }
}
