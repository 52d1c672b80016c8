/* Stand-in for the maker's input model library: the screens of a form, in order. */
package ru.softlogic.input.model.form;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.input.model.screen.description.ScreenDescription;

public class ScreenSequence {

    private final List<ScreenDescription> screens = new ArrayList<>();

    public List<ScreenDescription> getScreens() {
        return screens;
    }
}
