/* Stand-in for the maker's input model library: a screen that only informs (its text comes from the skin). */
package ru.softlogic.input.model.screen.description;

/**
 * An information screen without fields. Its default type is "info".
 */
public class InfoScreenDescription extends ScreenDescription {

    public static final String TYPE_INFO = "info";

    public InfoScreenDescription() {
        super(TYPE_INFO);
    }
}
