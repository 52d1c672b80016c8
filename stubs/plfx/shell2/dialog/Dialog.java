/* Stand-in for the maker's GUI library: modal dialogs over the shell. */
package plfx.shell2.dialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * listener gets the button's value) or when its timeout runs out (the listener gets -1). The
 * skin's dialogs are read from res/gui/skin/default/dialogs.xml.
 */
public class Dialog {

    private static final Logger log = Logger.getLogger(Dialog.class);
    private static Map<String, DialogDescriptor> skinDialogs;

    public static void show(String id) {
        show(id, null);
    }

    /** Shows a skin dialog; an unknown id answers -1 at once. */
    public static void show(String id, DialogListener listener) {
        DialogDescriptor dd = skinDialogs().get(id);
        if (dd == null) {
            log.error("Unknown dialog " + id);
        }
        show(dd, listener);
    }

    public static void show(DialogDescriptor dd, DialogListener listener) {
        DialogListener answer = listener != null ? listener : value -> { };
        Fx.run(() -> {
            if (dd == null) {
                answer.onAction(-1);
                return;
            }
            log.info("Show dialog " + dd.getId() + ": " + dd.getText());
            HBox bar = new HBox(20);
            bar.getStyleClass().add("dialog-buttons");
            Label text = new Label(dd.getText());
            text.setWrapText(true);
            text.getStyleClass().add("dialog-text");
            VBox box = new VBox(30, text, bar);
            box.getStyleClass().addAll("dialog", "dialog-" + (dd.getKind() == null ? "info" : dd.getKind()));
            box.setMaxSize(760, Region.USE_PREF_SIZE);

            PauseTransition timer = new PauseTransition(Duration.seconds(dd.getTimeout()));
            boolean[] closed = {false};
            DialogListener close = value -> {
                if (!closed[0]) {
                    closed[0] = true;
                    timer.stop();
                    Shell.closeDialog(box);
                    answer.onAction(value);
                }
            };
            for (DialogButton db : dd.getButtons()) {
                Button b = new Button(db.getText());
                b.setId("dialog-" + db.getValue());
                b.getStyleClass().add("dialog-button");
                b.setDefaultButton(db.getValue() == dd.getDefaultButton());
                b.setOnAction(e -> close.onAction(db.getValue()));
                bar.getChildren().add(b);
            }
            if (dd.getTimeout() > 0) {
                timer.setOnFinished(e -> close.onAction(-1));
                timer.play();
            }
            Shell.showDialog(box);
        });
    }

    /** The skin's dialogs by id: {@code <dialog id kind timeout>} with a {@code <text>} and {@code <button value>}s. */
    private static synchronized Map<String, DialogDescriptor> skinDialogs() {
        if (skinDialogs == null) {
            skinDialogs = new HashMap<>();
            String path = Locator.getPath("/gui/skin/{name}/dialogs.xml");
            try {
                for (Element e : Xml.children(Xml.read(new File(path)), "dialog")) {
                    DialogButton[] buttons = Xml.children(e, "button").stream()
                            .map(b -> new DialogButton(b.getTextContent().trim(), "", "",
                                    Integer.parseInt(b.getAttribute("value"))))
                            .toArray(DialogButton[]::new);
                    List<Element> text = Xml.children(e, "text");
                    String timeout = Xml.attr(e, "timeout");
                    String id = e.getAttribute("id");
                    skinDialogs.put(id, new DialogDescriptor(id, "skin", text.isEmpty() ? "" : text.get(0).getTextContent().trim(),
                            null, Xml.attr(e, "kind"), timeout == null ? 0 : Integer.parseInt(timeout), buttons,
                            Integer.MIN_VALUE, "skin"));
                }
            } catch (Exception ex) {
                log.error("Cannot read dialogs " + path, ex);
            }
        }
        return skinDialogs;
    }
}
