package gardenia.module;

import gardenia.app.FxEnv;
import gardenia.core.launcher.Launcher;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;
import plfx.shell2.Shell;

import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.reference.adv.Banner;

/**
 * Base of every module of a session. The module that is running is the active one: it gets the
 * inactivity timeout of the screens it shows and the banners touched on them. A module that shows
 * no screen of its own has no inactivity timeout.
 */
public abstract class BaseModule {

    protected final Logger log = Logger.getLogger(getClass());

    /** Seconds without a touch before the active module gets a type 0 intent. */
    public int getInactivityTimeout() {
        return 60;
    }

    /** Ends the session by default; BackIntent and ExitIntent carry their own route. */
    public void cancel(Intent intent) {
        log.info("Cancel, intent=" + (intent == null ? null : intent.getType()));
        if (intent != null) {
            intent.process();
        } else {
            Launcher.finish();
        }
    }

    public boolean canRedirect() {
        return false;
    }

    /** Opens the banner's service or group when the module lets the session go. */
    public void onBannerClicked(Banner banner) {
        log.info("Banner clicked: " + banner);
        if (canRedirect()) {
            Launcher.openBanner(banner);
        }
    }

    /** Makes this module the active one of the session. */
    protected void activate() {
        Shell.setActivity(0, null);
        Session.setActiveModule(this);
    }

    protected void showScreenSafe(ScreenDescription sd, Map<String, Object> data, ScreenListener listener) {
        try {
            CommonScreen screen = ScreenStore.getCommonScreen(sd.getType());
            screen.setListener(listener);
            screen.init(sd, data);
            FxEnv.showScreen(screen);
        } catch (Exception ex) {
            log.error("Can't show screen", ex);
            GuiNotifier.notifyProblem("Can't show screen: " + ex.getMessage());
            Launcher.finish();
        }
    }

    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener) {
        log.warn("Unknown action: " + action);
        cancelListener.run();
        GuiNotifier.notifyProblem("Unknown action: " + action);
    }
}
