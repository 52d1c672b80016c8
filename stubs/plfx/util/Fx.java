/* Stand-in for the maker's GUI library: runs work on the JavaFX thread. */
package plfx.util;

import javafx.application.Platform;

/**
 * Runs a task on the JavaFX application thread: at once when already on it, else posted.
 */
public class Fx {

    public static void run(Runnable task) {
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
    }
}
