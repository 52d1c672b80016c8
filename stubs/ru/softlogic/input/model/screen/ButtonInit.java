/* Stand-in for the maker's input model library: how a standard button of a screen is set up. */
package ru.softlogic.input.model.screen;

/**
 * A standard button of a screen; a null label means the screen type's (or the skin's) label.
 */
public class ButtonInit {

    private final String label;

    public ButtonInit(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
