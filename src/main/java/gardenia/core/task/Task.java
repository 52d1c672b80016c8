package gardenia.core.task;

import javafx.application.Platform;

import plfx.shell2.Shell;

/**
 * A job that must not hold the screen: process() shows the wait screen, runs execute() on its own
 * thread and hands its result or error back on the JavaFX thread.
 */
public abstract class Task {

    protected abstract String getWaitId();

    protected abstract Object execute() throws Exception;

    protected abstract void onResult(Object result);

    protected abstract void onError(Exception ex);

    public void process() {
        Shell.showWait(getWaitId());
        Thread thread = new Thread(() -> {
            try {
                Object result = execute();
                Platform.runLater(() -> onResult(result));
            } catch (Exception ex) {
                Platform.runLater(() -> onError(ex));
            }
        }, "task-" + getWaitId());
        thread.setDaemon(true);
        thread.start();
    }
}
