/* Stand-in for the maker's GUI library: runs a task on the JavaFX thread, at once when already on it. */
package plfx.util;

import javafx.application.Platform;

public class Fx {

    public static void run(Runnable task) {
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
    }
}
