/* Stand-in for the maker's GUI library: told about a touched action button, on the JavaFX thread. */
package plfx.screen;

import java.util.Map;

public interface ScreenListener {

    /**
     * @param data the screen's data with what was entered
     * @param cancelListener puts the screen back into input
     */
    void onAction(String action, Map<String, Object> data, Runnable cancelListener);
}
