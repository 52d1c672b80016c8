/* Stand-in for the maker's GUI library: the screen shown while cash is paid in. */
package plfx.screen.pay;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.apache.log4j.Logger;

import plfx.screen.Screen;
import plfx.screen.ScreenListener;
import plfx.util.Fx;
import ru.softlogic.input.model.screen.ActionType;

/**
 * The sum screen: a title, the lines the payment module gives it (title: value) and the buttons
 * prev, exit, next, cbc (cashback card, as the items cbcButtonVisible/cbcButtonDisable say) and
 * comm (commission). The setters may be called from any thread.
 */
public class CommonSumScreen extends Screen {

    private static final Logger log = Logger.getLogger(CommonSumScreen.class);

    private final BorderPane view = new BorderPane();
    private final Label title = new Label();
    private final GridPane lines = new GridPane();
    private final Button prev;
    private final Button exit;
    private final Button next;
    private final Button cbc;
    private final Button comm;
    private final Map<String, Object> items = new LinkedHashMap<>();
    private volatile ScreenListener listener;
    private boolean nextEnabled = true;
    private boolean busy;

    public CommonSumScreen() {
        prev = button(ActionType.PREV);
        exit = button(ActionType.EXIT);
        next = button(ActionType.NEXT);
        cbc = button(ActionType.CBC);
        comm = button(ActionType.COMM);
        next.setDefaultButton(true);
        title.getStyleClass().add("screen-title");
        title.setWrapText(true);
        HBox header = new HBox(title);
        header.getStyleClass().add("screen-header");
        lines.getStyleClass().addAll("screen-body", "sum-lines");
        lines.setHgap(30);
        lines.setVgap(12);
        HBox bar = new HBox(20, prev, exit, comm, cbc, next);
        bar.getStyleClass().add("screen-buttons");
        view.getStyleClass().addAll("screen", "screen-sum");
        view.setTop(header);
        view.setCenter(lines);
        view.setBottom(bar);
        update();
    }

    private Button button(String action) {
        return actionButton(action, defaultLabel(action), () -> onButton(action));
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        Fx.run(() -> title.setText(text));
    }

    /** The lines shown: title to value, in the map's order. */
    public void setViews(Map<String, String> views) {
        Map<String, String> copy = views == null ? new LinkedHashMap<>() : new LinkedHashMap<>(views);
        Fx.run(() -> {
            lines.getChildren().clear();
            int row = 0;
            for (Map.Entry<String, String> e : copy.entrySet()) {
                Label k = new Label(e.getKey());
                Label v = new Label(e.getValue());
                k.getStyleClass().add("sum-title");
                v.getStyleClass().add("sum-value");
                v.setId("view-" + row);
                lines.addRow(row++, k, v);
            }
        });
    }

    public void setNextEnabled(boolean enabled) {
        Fx.run(() -> {
            nextEnabled = enabled;
            update();
        });
    }

    /** Session items: cbcButtonVisible and cbcButtonDisable (Booleans) steer the cbc button. */
    public void setItems(Map<String, Object> newItems) {
        Map<String, Object> copy = newItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(newItems);
        Fx.run(() -> {
            items.clear();
            items.putAll(copy);
            update();
        });
    }

    @Override
    public Node getView() {
        return view;
    }

    private void update() {
        boolean cbcVisible = Boolean.TRUE.equals(items.get("cbcButtonVisible"));
        cbc.setVisible(cbcVisible);
        cbc.setManaged(cbcVisible);
        cbc.setDisable(busy || Boolean.TRUE.equals(items.get("cbcButtonDisable")));
        next.setDisable(busy || !nextEnabled);
        prev.setDisable(busy);
        exit.setDisable(busy);
        comm.setDisable(busy);
    }

    private void onButton(String action) {
        ScreenListener l = listener;
        if (l == null) {
            log.warn("Sum screen has no listener, action " + action + " dropped");
            return;
        }
        busy = true;
        update();
        Runnable cancel = () -> Fx.run(() -> {
            busy = false;
            update();
        });
        try {
            l.onAction(action, new LinkedHashMap<>(items), cancel);
        } catch (RuntimeException ex) {
            log.error("Sum screen: listener failed on " + action, ex);
            cancel.run();
        }
    }
}
