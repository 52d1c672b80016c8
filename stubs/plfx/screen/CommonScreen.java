/* Stand-in for the maker's GUI library: the generic screen that shows a screen description. */
package plfx.screen;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import plfx.util.Fx;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.ChoiceField;
import ru.softlogic.input.model.field.Field;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.StringField;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * Shows a screen description in the look of its screen type: title and icon, the type's text and
 * read-only lines, a control per field (id = field key) and a button per action. A button passes
 * a copy of the given data plus what was entered; next first checks the required fields.
 */
public class CommonScreen extends Screen {

    private static final Logger log = Logger.getLogger(CommonScreen.class);
    private static final String[] STANDARD = {ActionType.PREV, ActionType.EXIT, ActionType.NEXT};

    private final String type;
    private final ScreenType skin;
    private final Map<Field, Control> controls = new LinkedHashMap<>();
    private Map<String, Object> data;

    CommonScreen(String type, ScreenType skin) {
        super("screen-" + type.replace('/', '-'));
        this.type = type;
        this.skin = skin;
    }

    /** @param screenInit null or the screen's data, a {@code Map<String,Object>} */
    public void init(ScreenDescription sd, Object screenInit) throws InitException {
        if (sd == null || screenInit != null && !(screenInit instanceof Map)) {
            throw new InitException("Bad init of screen type " + type + ": " + sd + ", " + screenInit);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        if (screenInit != null) {
            ((Map<?, ?>) screenInit).forEach((k, v) -> d.put(String.valueOf(k), v));
        }
        Fx.run(() -> build(sd, d));
    }

    private void build(ScreenDescription sd, Map<String, Object> d) {
        data = d;
        controls.clear();
        header.getChildren().clear();
        if (sd.getIcon() != null && new File(sd.getIcon()).isFile()) {
            header.getChildren().add(new ImageView(new Image(new File(sd.getIcon()).toURI().toString(), 96, 96, true, true)));
        }
        if (sd.getTitle() != null) {
            header.getChildren().add(label(sd.getTitle(), "screen-title"));
        }

        VBox body = new VBox(12);
        body.getStyleClass().add("screen-body");
        if (skin.text != null) {
            body.getChildren().add(label(skin.text, "screen-text"));
        }
        for (String[] line : skin.lines) {
            Object v = d.get(line[0]);
            if (v != null) {
                String title = line[1] != null ? line[1]
                        : v instanceof InputElement ? ((InputElement) v).getTitle() : line[0];
                body.getChildren().add(label(title + ": " + Field.display(v), "screen-line"));
            }
        }
        for (Field f : sd.getSequence().getFields()) {
            Control c = control(f, d);
            controls.put(f, c);
            body.getChildren().addAll(label(f.getTitle() + (f.isRequired() ? " *" : ""), "field-title"), c);
        }
        view.setCenter(body);

        bar.getChildren().clear();
        bar.setDisable(false);
        actions(sd).forEach(this::addButton);
        if (!controls.isEmpty()) {
            controls.values().iterator().next().requestFocus();
        }
    }

    private Control control(Field f, Map<String, Object> d) {
        Control c;
        if (f instanceof ChoiceField) {
            ListView<ChoiceField.Item> list = new ListView<>(FXCollections.observableArrayList(((ChoiceField) f).fill(d)));
            String current = d.containsKey(f.getKey()) ? Field.display(d.get(f.getKey())) : null;
            for (ChoiceField.Item item : list.getItems()) {
                if (current != null && current.equals(Field.display(item.getValues().get(f.getKey())))) {
                    list.getSelectionModel().select(item);
                }
            }
            list.setPrefHeight(Math.min(5, Math.max(1, list.getItems().size())) * 58 + 4);
            c = list;
        } else {
            TextInputControl t = f instanceof StringField && ((StringField) f).isSecret() ? new PasswordField() : new TextField();
            t.setText(Field.display(d.get(f.getKey())));
            c = t;
        }
        c.setId(f.getKey());
        return c;
    }

    /**
     * Action to label: the description's standard buttons (prev, exit, next first, else the type's
     * defaults), the form's and the type's actions. A null label is the type's or the skin's.
     */
    private Map<String, String> actions(ScreenDescription sd) {
        Map<String, String> result = new LinkedHashMap<>();
        Map<String, ButtonInit> std = sd.getButtons();
        if (std != null && !std.isEmpty()) {
            for (String a : STANDARD) {
                if (std.containsKey(a)) {
                    result.put(a, null);
                }
            }
            new TreeMap<>(std).forEach((a, b) -> result.put(a, b == null ? null : b.getLabel()));
        } else {
            result.putAll(skin.buttons);
        }
        result.putAll(sd.getActions());
        result.putAll(skin.actions);
        result.replaceAll((a, label) -> label != null && !label.isEmpty() ? label : skin.buttons.get(a));
        return result;
    }

    @Override
    protected void onButton(String action) {
        Map<String, Object> out = new LinkedHashMap<>(data);
        Control invalid = null;
        for (Map.Entry<Field, Control> e : controls.entrySet()) {
            Field f = e.getKey();
            Control c = e.getValue();
            c.getStyleClass().remove("invalid");
            boolean empty;
            if (c instanceof TextInputControl) {
                String text = ((TextInputControl) c).getText();
                out.put(f.getKey(), new InputElement(f.getKey(), f.getTitle(), text));
                empty = text == null || text.trim().isEmpty();
            } else {
                @SuppressWarnings("unchecked")
                ChoiceField.Item item = ((ListView<ChoiceField.Item>) c).getSelectionModel().getSelectedItem();
                if (item != null) {
                    out.putAll(item.getValues());
                }
                empty = item == null;
            }
            if (empty && f.isRequired() && ActionType.isNext(action)) {
                c.getStyleClass().add("invalid");
                invalid = invalid == null ? c : invalid;
            }
        }
        if (invalid != null) {
            log.info("Screen " + type + ": required field " + invalid.getId() + " is empty");
            invalid.requestFocus();
            return;
        }
        fire(action, out);
    }
}
