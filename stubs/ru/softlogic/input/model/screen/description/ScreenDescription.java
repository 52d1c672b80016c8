/* Stand-in for the maker's input model library: what one screen of a form shows. */
package ru.softlogic.input.model.screen.description;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.screen.ButtonInit;

/**
 * A screen's skin type ("form" by default), title, icon file, fields, standard buttons (null: the
 * screen type's defaults) and the form's own actions (id to label, in order).
 */
public class ScreenDescription {

    private String type;
    private String title;
    private String icon;
    private Map<String, ButtonInit> buttons;
    private final FieldSequence sequence = new FieldSequence();
    private final Map<String, String> actions = new LinkedHashMap<>();

    public ScreenDescription() {
        this("form");
    }

    protected ScreenDescription(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Map<String, ButtonInit> getButtons() {
        return buttons;
    }

    public void setButtons(Map<String, ButtonInit> buttons) {
        this.buttons = buttons;
    }

    public FieldSequence getSequence() {
        return sequence;
    }

    public Map<String, String> getActions() {
        return actions;
    }
}
