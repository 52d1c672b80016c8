package gardenia.core.task;

import gardenia.app.FxEnv;

import javafx.application.Platform;

import plfx.screen.Screen;
import plfx.shell2.Shell;

/**
 * A job that must not hold the screen: process() shows the wait screen, runs execute() on its own
 * thread, puts the screen that was shown back and hands the result or error to it on the JavaFX
 * thread.
 */
public abstract class Task {

    protected abstract String getWaitId();

    protected abstract Object execute() throws Exception;

    protected abstract void onResult(Object result);

    protected abstract void onError(Exception ex);

    public void process() {
        Screen shown = FxEnv.getCurrentScreen();
        Shell.showWait(getWaitId());
        Thread thread = new Thread(() -> {
            try {
                Object result = execute();
                Platform.runLater(() -> {
                    Shell.show(shown);
                    onResult(result);
                });
            } catch (Exception ex) {
                Platform.runLater(() -> {
                    Shell.show(shown);
                    onError(ex);
                });
            }
        }, "task-" + getWaitId());
        thread.setDaemon(true);
        thread.start();
    }
}
