/* Stand-in for the maker's input model library: a screen that shows the entered data for confirmation. */
package ru.softlogic.input.model.screen.description;

/**
 * A confirmation screen: no fields, it shows the data it is given. Its default type is "confirm".
 */
public class ConfirmScreenDescription extends ScreenDescription {

    public static final String TYPE_CONFIRM = "confirm";

    public ConfirmScreenDescription() {
        super(TYPE_CONFIRM);
    }
}
