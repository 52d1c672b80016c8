/* Stand-in for the maker's input model library: a standard button of a screen. */
package ru.softlogic.input.model.screen;

public class ButtonInit {

    /** Null means the screen type's (or the skin's) label. */
    private final String label;

    public ButtonInit(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
