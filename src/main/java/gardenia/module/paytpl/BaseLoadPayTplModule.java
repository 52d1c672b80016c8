package gardenia.module.paytpl;

import gardenia.core.launcher.Launcher;
import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.Restorable;

/**
 * The first module of a session: it may load a payment template before the input module.
 */
public abstract class BaseLoadPayTplModule extends BaseModule implements Restorable {

    protected Environment env;

    public void start(Environment environment) {
        activate();
        _start(environment);
    }

    public abstract void _start(Environment environment);

    @Override
    public void restore() {
        activate();
        _restore();
    }

    protected abstract void _restore();

    /** There is no module before this one: back leaves the session. */
    protected void back() {
        Launcher.finish();
    }
}
