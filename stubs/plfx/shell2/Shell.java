/* Stand-in for the maker's GUI library: the kiosk window (screens, banner strip, dialog overlay). */
package plfx.shell2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.apache.log4j.Logger;

import plfx.msg.screen.ScreenProcessor;
import plfx.screen.Screen;
import plfx.util.Fx;
import plfx.util.Locator;
import ru.softlogic.reference.adv.Banner;

/**
 * The kiosk window: a root StackPane holding the content layer (the current screen), the banner
 * strip at the bottom and the overlay for dialogs. Every method may be called from any thread.
 */
public class Shell {

    private static final Logger log = Logger.getLogger(Shell.class);

    private static StackPane root;
    private static StackPane content;
    private static HBox bannerStrip;
    private static StackPane overlay;
    private static Consumer<Banner> bannerHandler;
    private static PauseTransition activity;
    private static Runnable onTimeout;

    /** Builds the window (1024x768) on the stage and shows it. */
    public static void init(Stage stage) {
        Fx.run(() -> {
            Scene scene = new Scene(getRoot(), 1024, 768);
            File css = new File(Locator.getPath("/gui/skin/{name}/skin.css"));
            if (css.isFile()) {
                scene.getStylesheets().add(css.toURI().toString());
            }
            stage.setScene(scene);
            stage.setTitle("Kiosk");
            stage.show();
        });
    }

    /** The window's root node (built on first use; call on the JavaFX thread). */
    public static synchronized Parent getRoot() {
        if (root == null) {
            content = new StackPane();
            content.setId("content");
            bannerStrip = new HBox(12);
            bannerStrip.setId("banners");
            bannerStrip.getStyleClass().add("banner-strip");
            BorderPane main = new BorderPane(content);
            main.setBottom(bannerStrip);
            overlay = new StackPane();
            overlay.setId("dialogs");
            overlay.getStyleClass().add("dialog-overlay");
            overlay.setVisible(false);
            root = new StackPane(main, overlay);
            root.setId("shell");
            root.getStyleClass().add("shell");
            for (EventType<? extends Event> t : List.of(MouseEvent.MOUSE_PRESSED, TouchEvent.TOUCH_PRESSED, KeyEvent.KEY_PRESSED)) {
                root.addEventFilter(t, e -> touched());
            }
            showBanners(new ArrayList<>());
        }
        return root;
    }

    /** The window's scene, or null before init. */
    public static Scene getScene() {
        return root == null ? null : root.getScene();
    }

    public static void show(Node node) {
        Fx.run(() -> {
            getRoot();
            content.getChildren().setAll(node);
        });
    }

    public static void show(Screen screen) {
        show(screen.getView());
    }

    /** A "please wait" screen; its text is the skin message "wait." + waitId, else "wait". */
    public static void showWait(String waitId) {
        String text = ScreenProcessor.getMessage("wait." + waitId);
        if (text == null) {
            text = ScreenProcessor.getMessage("wait");
        }
        Label label = new Label(text == null ? "Please wait..." : text);
        label.getStyleClass().add("screen-title");
        VBox box = new VBox(40, new ProgressIndicator(), label);
        box.setId("wait");
        box.getStyleClass().add("wait-screen");
        show(box);
    }

    /**
     * Runs onTimeout once when nobody touches the window for the given seconds; any mouse, touch
     * or key event restarts the count. seconds &lt;= 0 turns the timer off.
     */
    public static void setActivity(int seconds, Runnable onTimeout) {
        Fx.run(() -> {
            if (activity != null) {
                activity.stop();
                activity = null;
            }
            Shell.onTimeout = seconds > 0 ? onTimeout : null;
            if (Shell.onTimeout != null) {
                activity = new PauseTransition(Duration.seconds(seconds));
                activity.setOnFinished(e -> {
                    Runnable r = Shell.onTimeout;
                    Shell.onTimeout = null;
                    activity = null;
                    log.info("No activity for " + seconds + " s");
                    r.run();
                });
                activity.play();
            }
        });
    }

    private static void touched() {
        if (activity != null) {
            activity.playFromStart();
        }
    }

    public static void setBannerHandler(Consumer<Banner> handler) {
        bannerHandler = handler;
    }

    /** Shows the banners in the strip as buttons (id "banner-" + index). */
    public static void setBanners(List<Banner> banners) {
        List<Banner> copy = banners == null ? new ArrayList<>() : new ArrayList<>(banners);
        Fx.run(() -> {
            getRoot();
            showBanners(copy);
        });
    }

    private static void showBanners(List<Banner> banners) {
        bannerStrip.getChildren().clear();
        for (int i = 0; i < banners.size(); i++) {
            Banner b = banners.get(i);
            Button button = new Button(b.getText() != null ? b.getText() : b.getLabel());
            button.setId("banner-" + i);
            button.getStyleClass().add("banner");
            button.setOnAction(e -> {
                Consumer<Banner> h = bannerHandler;
                if (h == null) {
                    log.info("Banner touched, no handler: " + button.getText());
                } else {
                    h.accept(b);
                }
            });
            bannerStrip.getChildren().add(button);
        }
        bannerStrip.setVisible(!banners.isEmpty());
        bannerStrip.setManaged(!banners.isEmpty());
    }

    /** Puts a dialog on top of everything; the window below takes no input while it is shown. */
    public static void showDialog(Node dialog) {
        Fx.run(() -> {
            getRoot();
            overlay.getChildren().add(dialog);
            overlay.setVisible(true);
        });
    }

    public static void closeDialog(Node dialog) {
        Fx.run(() -> {
            getRoot();
            overlay.getChildren().remove(dialog);
            overlay.setVisible(!overlay.getChildren().isEmpty());
        });
    }
}
