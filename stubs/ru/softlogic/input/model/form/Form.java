/* Stand-in for the maker's input model library: an input form read from a form file. */
package ru.softlogic.input.model.form;

public class Form {

    private final ScreenSequence screenSequence = new ScreenSequence();
    private String confirmScreen;

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }

    /** The confirmation screen type, or null when the form names none. */
    public String getConfirmScreen() {
        return confirmScreen;
    }

    public void setConfirmScreen(String confirmScreen) {
        this.confirmScreen = confirmScreen;
    }
}
