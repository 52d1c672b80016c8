package gardenia.module.stage.print;

import gardenia.module.BaseModule;
import gardenia.module.Environment;

/**
 * Prints the session's receipt, then hands on to the ending module.
 */
public abstract class BasePrintModule extends BaseModule {

    public void print(Environment environment) {
        activate();
        _print(environment);
    }

    protected abstract void _print(Environment environment);
}
