/* Stand-in for the maker's input model library: a screen without fields that shows its data for confirmation. */
package ru.softlogic.input.model.screen.description;

public class ConfirmScreenDescription extends ScreenDescription {

    public ConfirmScreenDescription() {
        super("confirm");
    }
}
