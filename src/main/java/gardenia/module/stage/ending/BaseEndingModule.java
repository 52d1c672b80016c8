/*
 * Base of the ending modules: end activates the module, then hands the environment to the
 * subclass's _end.
 */
package gardenia.module.stage.ending;

import gardenia.module.BaseModule;
import gardenia.module.Environment;

/**
 * The last module of a session.
 */
public abstract class BaseEndingModule extends BaseModule {

    public void end(Environment environment) {
        activate();
        _end(environment);
    }

    public abstract void _end(Environment environment);
}
