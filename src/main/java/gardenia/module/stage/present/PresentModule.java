package gardenia.module.stage.present;

import gardenia.core.launcher.Launcher;
import gardenia.module.BaseModule;
import gardenia.module.Environment;

/**
 * Takes over after a session that was paid: it finishes the session, opening the redirect item if
 * one is set.
 */
public class PresentModule extends BaseModule {

    public void takePresent(Environment environment) {
        activate();
        log.info("Take present, payback type " + environment.getPack().getPaybackType());
        Launcher.finish();
    }
}
