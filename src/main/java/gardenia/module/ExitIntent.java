package gardenia.module;

import gardenia.core.launcher.Launcher;

/**
 * Ends the session at the main menu. Type 0 is used for the inactivity timeout.
 */
public class ExitIntent extends Intent {

    private final Object source;
    private final int reason;

    public ExitIntent(Object source, int type) {
        this(source, type, 0);
    }

    public ExitIntent(Object source, int type, int reason) {
        super(type);
        this.source = source;
        this.reason = reason;
    }

    @Override
    public void process() {
        Launcher.finish();
    }

    @Override
    public String toString() {
        return "ExitIntent{type=" + getType() + ", reason=" + reason + ", source=" + source + '}';
    }
}
