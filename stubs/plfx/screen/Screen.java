/* Stand-in for the maker's GUI library: the base of every screen. */
package plfx.screen;

import javafx.scene.Node;
import javafx.scene.control.Button;

import plfx.msg.screen.ScreenProcessor;
import ru.softlogic.input.model.screen.ActionType;

/**
 * A screen: something the shell can show.
 */
public abstract class Screen {

    /** The screen's root node. */
    public abstract Node getView();

    /** The skin's label of a standard action (button_back/button_exit/button_next), else the action. */
    protected static String defaultLabel(String action) {
        String id = ActionType.isPrev(action) ? "button_back"
                : ActionType.isExit(action) ? "button_exit"
                : ActionType.isNext(action) ? "button_next" : "button_" + action;
        String text = ScreenProcessor.getMessage(id);
        return text != null ? text : action;
    }

    /** A big action button whose id is the action's name. */
    protected static Button actionButton(String action, String label, Runnable onPress) {
        Button b = new Button(label);
        b.setId(action);
        b.getStyleClass().add("action-button");
        b.setOnAction(e -> onPress.run());
        return b;
    }
}
