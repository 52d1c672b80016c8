/*
 * Ends a payment stage. If the payment was not cancelled, it shows an "info/pm" screen and waits.
 * A screen action, a cancel or a failed screen setup each lead to toEnd. toEnd stops the door
 * opening, then either hands over to the present module or falls back to the superclass ending.
 * _end stores the environment that cancel and the listener later read, so _end must run before
 * either of them.
 */
package gardenia.module.stage.ending;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.stage.payment.PMHelper;
import gardenia.session.Session;

import java.util.Map;

import javafx.application.Platform;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;

import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.InfoScreenDescription;

public class PMDispenseEndingModule extends SimpleEndingModule {

    private static final String SCREEN_TYPE = "info/pm";

    private Environment environment;
    private ScreenListener sl;

    public PMDispenseEndingModule() {
        sl = new LocalScreenListener();
    }

    @Override
    public int getInactivityTimeout() {
        return 45;
    }

    @Override
    public void _end(Environment environment) {
        this.environment = environment;
        // A cancelled payment skips the screen and goes straight to toEnd without the error flag.
        if (! Session.getPaymentEndingState().isCancel()) {
            try {
                CommonScreen screen = ScreenStore.getCommonScreen(SCREEN_TYPE);
                screen.setListener(sl);

                log.info("Show close door screen");
                InfoScreenDescription descr =  new InfoScreenDescription();
                screen.init(descr, null);

                FxEnv.showScreen(screen);
            }
            catch (ScreenCreateException | InitException ex) {
                log.warn(ex, ex);
                // The error flag keeps the present module from being reached, so setup failures
                // always end through the superclass.
                toEnd(environment, true);
            } 
        }
        else {
            toEnd(environment, false);
        }
    }
    
    @Override
    public void cancel(Intent intent) {
        toEnd(this.environment, false);
    }

    private void toEnd(Environment env, boolean error) {
        PMHelper.stopOpeningDoor();
        // The present is taken only when the payback type is 0 and there was no error; a payback
        // type of 1 or any error goes to super._end.
        if (env.getPack().getPaybackType() == 0 && !error) {
            Platform.runLater(() -> {
                environment.getModules().getPresentModule().takePresent(environment);
            });
        }
        else
            super._end(environment);
    }

    private class LocalScreenListener extends BaseScreenListener {

        @Override
        public void onAction(String actionId, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + actionId);
            // Any action id ends the stage the same way.
            toEnd(environment, false);
        }
    }
}
