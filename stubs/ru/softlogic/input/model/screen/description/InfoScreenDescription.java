/* Stand-in for the maker's input model library: an information screen without fields (its text comes from the skin). */
package ru.softlogic.input.model.screen.description;

public class InfoScreenDescription extends ScreenDescription {

    public InfoScreenDescription() {
        super("info");
    }
}
