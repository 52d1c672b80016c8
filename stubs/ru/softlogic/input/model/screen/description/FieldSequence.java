/* Stand-in for the maker's input model library: the ordered fields of a screen. */
package ru.softlogic.input.model.screen.description;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.input.model.field.Field;

/**
 * The fields of one screen, in the order they are shown.
 */
public class FieldSequence {

    private final List<Field> fields = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }
}
