/* Stand-in for the maker's input model library: what one screen shows. */
package ru.softlogic.input.model.screen.description;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.screen.ButtonInit;

/**
 * One screen of a form: its skin type, title, icon, fields, standard buttons and custom actions.
 * Null buttons mean the screen type's default buttons.
 */
public class ScreenDescription {

    /** The plain screen type used for form screens. */
    public static final String TYPE_FORM = "form";

    private String type;
    private String title;
    private String icon;
    private Map<String, ButtonInit> buttons;
    private final FieldSequence sequence = new FieldSequence();
    private final Map<String, String> actions = new LinkedHashMap<>();

    public ScreenDescription() {
        this(TYPE_FORM);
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

    /** The icon's file path, or null. */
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

    /** Custom actions of the form: action id to button label, in order. */
    public Map<String, String> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + type + ", title=" + title
                + ", fields=" + sequence.getFields().size() + ", actions=" + actions.keySet() + "]";
    }
}
