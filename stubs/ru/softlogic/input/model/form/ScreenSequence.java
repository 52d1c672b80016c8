/* Stand-in for the maker's input model library: the ordered screens of a form. */
package ru.softlogic.input.model.form;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * The screens of a form, in order.
 */
public class ScreenSequence {

    private final List<ScreenDescription> screens = new ArrayList<>();

    public List<ScreenDescription> getScreens() {
        return screens;
    }
}
