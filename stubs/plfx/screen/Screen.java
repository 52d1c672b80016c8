/* Stand-in for the maker's GUI library: the base of every screen. */
package plfx.screen;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.apache.log4j.Logger;

import plfx.msg.screen.ScreenProcessor;
import plfx.util.Fx;
import ru.softlogic.input.model.screen.ActionType;

/**
 * A screen: a header, a body and a bar of action buttons. While the listener has an action the
 * bar is disabled; the listener's cancel listener enables it again.
 */
public abstract class Screen {

    private static final Logger log = Logger.getLogger(Screen.class);

    protected final BorderPane view = new BorderPane();
    protected final HBox header = new HBox(20);
    protected final HBox bar = new HBox(20);
    private volatile ScreenListener listener;

    protected Screen(String styleClass) {
        view.getStyleClass().addAll("screen", styleClass);
        header.getStyleClass().add("screen-header");
        bar.getStyleClass().add("screen-buttons");
        view.setTop(header);
        view.setBottom(bar);
    }

    public Node getView() {
        return view;
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    protected abstract void onButton(String action);

    protected void fire(String action, Map<String, Object> data) {
        ScreenListener l = listener;
        if (l == null) {
            log.warn(getClass().getSimpleName() + " has no listener, action " + action + " dropped");
            return;
        }
        bar.setDisable(true);
        try {
            l.onAction(action, data, () -> Fx.run(() -> bar.setDisable(false)));
        } catch (RuntimeException ex) {
            log.error(getClass().getSimpleName() + ": listener failed on " + action, ex);
            bar.setDisable(false);
        }
    }

    /**
     * Adds a button with the action's name as id to the bar. A null label means the skin's
     * message button_back (prev) or "button_" + action, else the action itself.
     */
    protected Button addButton(String action, String label) {
        if (label == null) {
            label = ScreenProcessor.getMessage(ActionType.isPrev(action) ? "button_back" : "button_" + action);
        }
        Button b = new Button(label != null ? label : action);
        b.setId(action);
        b.getStyleClass().add("action-button");
        b.setDefaultButton(ActionType.isNext(action));
        b.setOnAction(e -> onButton(action));
        bar.getChildren().add(b);
        return b;
    }

    protected static Label label(String text, String styleClass) {
        Label l = new Label(text);
        l.setWrapText(true);
        l.getStyleClass().add(styleClass);
        return l;
    }
}
