/* Stand-in for the maker's GUI library: the kiosk window (screens, banner strip, dialog overlay). */
package plfx.shell2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.scene.Node;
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
 * The kiosk window: the content layer (the current screen), the banner strip at the bottom and
 * the overlay for dialogs. Every method may be called from any thread.
 */
public class Shell {

    private static final Logger log = Logger.getLogger(Shell.class);

    private static StackPane root;
    private static StackPane content;
    private static HBox bannerStrip;
    private static StackPane overlay;
    private static Consumer<Banner> bannerHandler;
    private static PauseTransition activity;

    public static void init(Stage stage) {
        onFx(() -> {
            Scene scene = new Scene(root, 1024, 768);
            File css = new File(Locator.getPath("/gui/skin/{name}/skin.css"));
            if (css.isFile()) {
                scene.getStylesheets().add(css.toURI().toString());
            }
            stage.setScene(scene);
            stage.setTitle("Kiosk");
            stage.show();
        });
    }

    /** Runs the task on the JavaFX thread once the window's nodes are built. */
    private static void onFx(Runnable task) {
        Fx.run(() -> {
            if (root == null) {
                content = new StackPane();
                content.setId("content");
                bannerStrip = new HBox(12);
                bannerStrip.getStyleClass().add("banner-strip");
                BorderPane main = new BorderPane(content);
                main.setBottom(bannerStrip);
                overlay = new StackPane();
                overlay.setId("dialogs");
                overlay.getStyleClass().add("dialog-overlay");
                overlay.setVisible(false);
                root = new StackPane(main, overlay);
                root.getStyleClass().add("shell");
                root.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> touched());
                root.addEventFilter(TouchEvent.TOUCH_PRESSED, e -> touched());
                root.addEventFilter(KeyEvent.KEY_PRESSED, e -> touched());
                showBanners(new ArrayList<>());
            }
            task.run();
        });
    }

    public static Scene getScene() {
        return root == null ? null : root.getScene();
    }

    public static void show(Node node) {
        onFx(() -> content.getChildren().setAll(node));
    }

    public static void show(Screen screen) {
        show(screen.getView());
    }

    /** A "please wait" screen with the skin message "wait." + waitId, else "wait". */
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
     * Runs onTimeout when nobody touches the window for the given seconds; any mouse, touch or key
     * event restarts the count, also after a timeout. seconds &lt;= 0 turns the timer off.
     */
    public static void setActivity(int seconds, Runnable onTimeout) {
        onFx(() -> {
            if (activity != null) {
                activity.stop();
                activity = null;
            }
            if (seconds > 0 && onTimeout != null) {
                PauseTransition timer = new PauseTransition(Duration.seconds(seconds));
                timer.setOnFinished(e -> {
                    log.info("No activity for " + seconds + " s");
                    onTimeout.run();
                });
                activity = timer;
                timer.play();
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

    public static void setBanners(List<Banner> banners) {
        List<Banner> copy = banners == null ? new ArrayList<>() : new ArrayList<>(banners);
        onFx(() -> showBanners(copy));
    }

    private static void showBanners(List<Banner> banners) {
        bannerStrip.getChildren().clear();
        for (int i = 0; i < banners.size(); i++) {
            Banner b = banners.get(i);
            Button button = new Button(b.getText() != null ? b.getText() : b.getLabel());
            button.setId("banner-" + i);
            button.getStyleClass().add("banner");
            button.setOnAction(e -> {
                if (bannerHandler != null) {
                    bannerHandler.accept(b);
                }
            });
            bannerStrip.getChildren().add(button);
        }
        bannerStrip.setVisible(!banners.isEmpty());
        bannerStrip.setManaged(!banners.isEmpty());
    }

    /** Puts a dialog on top of everything; the window below takes no input while it is shown. */
    public static void showDialog(Node dialog) {
        onFx(() -> {
            overlay.getChildren().add(dialog);
            overlay.setVisible(true);
        });
    }

    public static void closeDialog(Node dialog) {
        onFx(() -> {
            overlay.getChildren().remove(dialog);
            overlay.setVisible(!overlay.getChildren().isEmpty());
        });
    }
}
