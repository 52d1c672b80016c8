/* Stand-in for the maker's GUI library: the screen shown while cash is paid in. */
package plfx.screen.pay;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import plfx.screen.Screen;
import plfx.util.Fx;
import ru.softlogic.input.model.screen.ActionType;

/**
 * The sum screen: a title, the lines the payment module gives it (title: value) and the buttons
 * prev, exit, comm, cbc and next. The setters may be called from any thread.
 */
public class CommonSumScreen extends Screen {

    private final Label title = label("", "screen-title");
    private final GridPane lines = new GridPane();
    private final Map<String, Object> items = new LinkedHashMap<>();
    private final Button cbc;
    private final Button next;

    public CommonSumScreen() {
        super("screen-sum");
        header.getChildren().add(title);
        lines.getStyleClass().add("screen-body");
        lines.setHgap(30);
        lines.setVgap(12);
        view.setCenter(lines);
        addButton(ActionType.PREV, null);
        addButton(ActionType.EXIT, null);
        addButton(ActionType.COMM, null);
        cbc = addButton(ActionType.CBC, null);
        next = addButton(ActionType.NEXT, null);
        cbc.setVisible(false);
        cbc.setManaged(false);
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
                lines.addRow(row++, label(e.getKey(), "sum-title"), label(e.getValue(), "sum-value"));
            }
        });
    }

    public void setNextEnabled(boolean enabled) {
        Fx.run(() -> next.setDisable(!enabled));
    }

    /** Session items: cbcButtonVisible and cbcButtonDisable (Booleans) steer the cbc button. */
    public void setItems(Map<String, Object> newItems) {
        Map<String, Object> copy = newItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(newItems);
        Fx.run(() -> {
            items.clear();
            items.putAll(copy);
            boolean visible = Boolean.TRUE.equals(items.get("cbcButtonVisible"));
            cbc.setVisible(visible);
            cbc.setManaged(visible);
            cbc.setDisable(Boolean.TRUE.equals(items.get("cbcButtonDisable")));
        });
    }

    @Override
    protected void onButton(String action) {
        fire(action, new LinkedHashMap<>(items));
    }
}
