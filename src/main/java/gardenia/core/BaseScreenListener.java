package gardenia.core;

import java.util.Map;

import plfx.screen.ScreenListener;

/**
 * Base of the modules' screen listeners.
 */
public abstract class BaseScreenListener implements ScreenListener {

    @Override
    public abstract void onAction(String action, Map<String, Object> data, Runnable cancelListener);
}
