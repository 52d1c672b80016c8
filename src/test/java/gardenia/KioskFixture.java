/*
 * Boots the kiosk once per JVM in a static block and resets it before every test. The reset gives
 * a connector over a fresh copy of the stub server data, paper back in, no fraud lock, no open
 * dialogs and a finished session, and it ends when group-locker is enabled. Helpers run work on
 * the JavaFX thread and block for the result. Others poll the scene graph by node id and read
 * receipt files by modification time.
 */
package gardenia;

import gardenia.app.FxEnv;
import gardenia.app.Main;
import gardenia.core.launcher.Launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeEach;

import plfx.shell2.Shell;

import ru.softlogic.srv.connector.Connector;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Starts the kiosk once, as Main does, and touches its screens as a person would: by the ids of
 * buttons and fields. Each test gets a fresh copy of the server's data and starts at the main menu.
 */
abstract class KioskFixture {

    /**
     * Same folder as the receipts.folder property set below; receiptAfter and the file counts read
     * it.
     */
    static final File RECEIPTS = new File("target/test-receipts");

    static {
        // Set before Main.start so startup sees them.
        System.setProperty("receipts.folder", "target/test-receipts");
        System.setProperty("server.data", "target/test-server.xml");
        // Removes a server file left by an earlier run before the kiosk starts.
        new File("target/test-server.xml").delete();
        try {
            Main.start(new java.io.ByteArrayInputStream(new byte[0]));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @BeforeEach
    void resetKiosk() {
        resetKioskQuietly();
    }

    /** A fresh server and the main menu. */
    static void resetKioskQuietly() {
        Path data = Path.of("target/test-server-data.xml");
        try {
            // REPLACE_EXISTING overwrites the copy that a previous test changed.
            Files.copy(Path.of("stubs/server-data.xml"), data, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        // Only the connector is new; the other parts are passed back as they are, so device state
        // carries over, and paper and fraud lock are reset next.
        FxEnv.init(new Connector(data.toString()), FxEnv.getIOController(), FxEnv.getCashManager(),
                FxEnv.getPrintSpooler(), FxEnv.getMenuEngine());
        dev("paper in");
        FxEnv.getCashManager().setFraudLock(0);
        // Dialogs are cleared before the session finishes, so none left by an earlier test covers
        // the main menu.
        fx(() -> {
            ((javafx.scene.layout.Pane) Shell.getScene().lookup("#dialogs")).getChildren().clear();
            Launcher.finish();
        });
        find("group-locker");
    }

    /**
     * Queues the supplier on the JavaFX thread and blocks for up to 10 s. The finally releases the
     * latch even when the supplier throws, and the result is then null. Calling this from the
     * JavaFX thread itself waits the full 10 s, because the queued work cannot run meanwhile.
     */
    static <T> T fx(Supplier<T> s) {
        AtomicReference<T> r = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                r.set(s.get());
            } finally {
                done.countDown();
            }
        });
        try {
            // The await result is not checked: after 10 s whatever r holds is returned, null if
            // the work has not run.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
        return r.get();
    }

    static void fx(Runnable r) {
        fx(() -> {
            r.run();
            return null;
        });
    }

    /** Waits up to 10 s for an enabled node with the id on the window. */
    static Node find(String id) {
        // 100 tries 100 ms apart give about 10 s.
        for (int i = 0; i < 100; i++) {
            Node n = fx(() -> lookup(Shell.getScene().getRoot(), id));
            // A disabled or hidden node counts as absent, so find also waits for a button to be
            // enabled.
            if (n != null && !n.isDisabled() && n.isVisible()) {
                return n;
            }
            sleep(100);
        }
        // Always fails, with the id in the message; the return below is not reached.
        assertNotNull(null, "no #" + id + " on the screen");
        return null;
    }

    /**
     * Depth first over the children lists, returning the first match in child order.
     */
    private static Node lookup(Node node, String id) {
        if (id.equals(node.getId())) {
            return node;
        }
        if (node instanceof javafx.scene.Parent) {
            for (Node child : ((javafx.scene.Parent) node).getChildrenUnmodifiable()) {
                Node n = lookup(child, id);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /** Chooses an item of a list. */
    static void choose(String id, int index) {
        Node n = find(id);
        fx(() -> ((javafx.scene.control.ListView<?>) n).getSelectionModel().select(index));
    }

    /**
     * Unlike find, this does not wait and does not check enabled or visible.
     */
    static boolean shown(String id) {
        return fx(() -> lookup(Shell.getScene().getRoot(), id) != null);
    }

    /** A touch on the window, then the button's action. */
    static void click(String id) {
        Node n = find(id);
        fx(() -> {
            Event.fireEvent(Shell.getScene().getRoot(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.UNDEFINED, false, false, false, false));
            ((ButtonBase) n).fire();
        });
    }

    static String text(String id) {
        Node n = find(id);
        return fx(() -> ((TextInputControl) n).getText());
    }

    static void type(String id, String text) {
        Node n = find(id);
        fx(() -> ((TextInputControl) n).setText(text));
    }

    /** Waits for a dialog and returns its texts. */
    static String dialogText() {
        // Texts of all labels under .dialog, joined with no separator; returns "" after about 10 s
        // with none.
        for (int i = 0; i < 100; i++) {
            String text = fx(() -> Shell.getScene().getRoot().lookupAll(".dialog .label").stream()
                    .map(n -> ((javafx.scene.control.Label) n).getText()).reduce("", String::concat));
            if (!text.isEmpty()) {
                return text;
            }
            sleep(100);
        }
        return "";
    }

    /** A command at the machine's devices, as typed at the device console. */
    static String dev(String command) {
        return fx(() -> Main.getConsole().execute(command));
    }

    /** The text of the newest receipt, or "" when none was printed after the given time. */
    static String receiptAfter(long time) {
        File[] files = RECEIPTS.listFiles(f -> f.lastModified() >= time);
        if (files == null || files.length == 0) {
            return "";
        }
        try {
            // The newest is taken by greatest file name among the files modified since the time.
            return Files.readString(Arrays.stream(files).max(Comparator.comparing(File::getName)).get().toPath());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
