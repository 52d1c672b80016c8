/* Stand-in for the maker's GUI library: receives the actions of a screen. */
package plfx.screen;

import java.util.Map;

/**
 * Told about a touched action button, on the JavaFX thread.
 */
public interface ScreenListener {

    /**
     * @param action the action's name
     * @param data the screen's data with what was entered
     * @param cancelListener puts the screen back into input
     */
    void onAction(String action, Map<String, Object> data, Runnable cancelListener);
}
