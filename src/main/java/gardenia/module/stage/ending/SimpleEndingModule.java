package gardenia.module.stage.ending;

import gardenia.core.launcher.Launcher;
import gardenia.module.Environment;

/**
 * Ends the session: the redirect item if one is set, else the main menu.
 */
public class SimpleEndingModule extends BaseEndingModule {

    @Override
    public void _end(Environment environment) {
        log.info("End of session");
        Launcher.finish();
    }
}
