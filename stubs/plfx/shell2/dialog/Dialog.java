/* Stand-in for the maker's GUI library: modal dialogs over the shell. */
package plfx.shell2.dialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import javafx.animation.PauseTransition;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import plfx.screen.popup.dialog.DialogButton;
import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell2.Shell;
import plfx.util.Fx;
import plfx.util.Locator;
import plfx.util.Xml;

/**
 * Shows dialogs as modal overlays in the shell. A dialog closes when a button is touched (the
 * listener gets the button's value) or when its timeout runs out (the listener gets -1).
 * The skin's dialogs are in res/gui/skin/default/dialogs.xml:
 * <pre>
 * &lt;dialog id="module/x/y" kind="error" timeout="30" default="0"&gt;  (all but id optional)
 *   &lt;text&gt;...&lt;/text&gt;
 *   &lt;button value="0"&gt;label&lt;/button&gt;
 * &lt;/dialog&gt;
 * </pre>
 */
public class Dialog {

    private static final Logger log = Logger.getLogger(Dialog.class);
    private static final int NO_DEFAULT = Integer.MIN_VALUE;
    private static Map<String, DialogDescriptor> skinDialogs;

    /** Shows a skin dialog nobody waits for. */
    public static void show(String id) {
        show(id, null);
    }

    /** Shows a skin dialog; an unknown id answers -1 at once. */
    public static void show(String id, DialogListener listener) {
        Fx.run(() -> {
            DialogDescriptor dd = skinDialogs().get(id);
            if (dd == null) {
                log.error("Unknown dialog " + id);
                answer(id, listener, -1);
            } else {
                open(dd, listener);
            }
        });
    }

    public static void show(DialogDescriptor descriptor, DialogListener listener) {
        Fx.run(() -> open(descriptor, listener));
    }

    private static void open(DialogDescriptor dd, DialogListener listener) {
        log.info("Show dialog " + dd.getId() + ": " + dd.getText());
        VBox box = new VBox(30);
        box.getStyleClass().addAll("dialog", "dialog-" + (dd.getKind() == null ? "info" : dd.getKind()));
        box.setMaxSize(760, Region.USE_PREF_SIZE);
        Label text = new Label(dd.getText());
        text.setWrapText(true);
        text.getStyleClass().add("dialog-text");
        HBox bar = new HBox(20);
        bar.getStyleClass().add("dialog-buttons");
        box.getChildren().addAll(text, bar);

        PauseTransition timer = new PauseTransition(Duration.seconds(Math.max(1, dd.getTimeout())));
        boolean[] closed = {false};
        IntConsumer close = value -> {
            if (!closed[0]) {
                closed[0] = true;
                timer.stop();
                Shell.closeDialog(box);
                answer(dd.getId(), listener, value);
            }
        };
        for (DialogButton db : dd.getButtons()) {
            Button b = new Button(db.getText());
            b.setId("dialog-" + db.getValue());
            b.getStyleClass().add("dialog-button");
            if (db.getStyle() != null && !db.getStyle().isEmpty()) {
                b.getStyleClass().add(db.getStyle());
            }
            b.setDefaultButton(db.getValue() == dd.getDefaultButton());
            b.setOnAction(e -> close.accept(db.getValue()));
            bar.getChildren().add(b);
        }
        if (dd.getTimeout() > 0) {
            timer.setOnFinished(e -> {
                log.info("Dialog " + dd.getId() + " timed out");
                close.accept(-1);
            });
            timer.play();
        }
        Shell.showDialog(box);
    }

    private static void answer(String id, DialogListener listener, int value) {
        if (listener != null) {
            try {
                listener.onAction(value);
            } catch (RuntimeException ex) {
                log.error("Dialog " + id + ": listener failed on " + value, ex);
            }
        }
    }

    /** The skin's dialogs by id, read once. */
    private static Map<String, DialogDescriptor> skinDialogs() {
        if (skinDialogs == null) {
            skinDialogs = new HashMap<>();
            String path = Locator.getPath("/gui/skin/{name}/dialogs.xml");
            try {
                for (Element e : Xml.children(Xml.read(new File(path)), "dialog")) {
                    List<Element> bs = Xml.children(e, "button");
                    DialogButton[] buttons = new DialogButton[bs.size()];
                    for (int i = 0; i < buttons.length; i++) {
                        Element b = bs.get(i);
                        buttons[i] = new DialogButton(b.getTextContent().trim(), "", "", Integer.parseInt(b.getAttribute("value")));
                    }
                    List<Element> text = Xml.children(e, "text");
                    String timeout = Xml.attr(e, "timeout");
                    String def = Xml.attr(e, "default");
                    String id = e.getAttribute("id");
                    skinDialogs.put(id, new DialogDescriptor(id, "skin", text.isEmpty() ? "" : text.get(0).getTextContent().trim(),
                            "default_" + buttons.length + "x", Xml.attr(e, "kind"), timeout == null ? 0 : Integer.parseInt(timeout),
                            buttons, def == null ? NO_DEFAULT : Integer.parseInt(def), "skin"));
                }
            } catch (Exception ex) {
                log.error("Cannot read dialogs " + path, ex);
            }
        }
        return skinDialogs;
    }
}
