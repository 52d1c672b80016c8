/*
 * Opens small read-only screens over the payment's sum screen: one with the cash inserted so far,
 * one with the session commission's percent, minimum and maximum. Both are built by show, which
 * remembers the screen current at the call, then fills a common screen of the given type with a
 * titled description, a button map and the field data. Exit runs the exit callback when one was
 * given. Any other action, or exit without a callback, shows the remembered screen again and runs
 * the back callback.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.core.AppSumFormatter;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.Screen;
import plfx.screen.ScreenStore;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.service.comission.Commission;

/**
 * The screens that the sum screen opens: the cashback card and the commission. Each comes back to
 * the sum screen; exit on the card screen leaves the payment.
 */
class Helper {

    private static final Logger log = Logger.getLogger(Helper.class);

    /** Cash input stays off while the card screen is shown and comes back with the sum screen. */
    static void showCbcScreen(BaseCashInOperation operation, Runnable exitToMain, Runnable cancelListener) {
        // Fields reach the screen in the order they are put into this map.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inserted", new InputElement("inserted", "Inserted", AppSumFormatter.asStr(operation.getSum())));
        // On the back path, cash input for this operation is turned on again before the caller's
        // listener runs.
        show("cbc", "Cashback card", data, exitToMain, () -> {
            FxEnv.getCashManager().enable(operation);
            cancelListener.run();
        });
    }

    static void showComm(Runnable cancelListener) {
        Commission c = Session.getCommission();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("percent", new InputElement("percent", "Commission, %", c == null ? "0" : String.valueOf(c.getPercent())));
        data.put("min", new InputElement("min", "Minimum", AppSumFormatter.asStr(c == null ? null : c.getMin())));
        data.put("max", new InputElement("max", "Maximum", AppSumFormatter.asStr(c == null ? null : c.getMax())));
        // With no exit callback, exit on this screen also returns to the sum screen.
        show("commission", "Commission", data, null, cancelListener);
    }

    private static void show(String type, String title, Map<String, Object> data, Runnable onExit, Runnable onBack) {
        // Read before the new screen is shown at the end of the try, so the back path returns to
        // this one.
        Screen sumScreen = FxEnv.getCurrentScreen();
        try {
            CommonScreen screen = ScreenStore.getCommonScreen(type);
            screen.setListener(new BaseScreenListener() {
                @Override
                public void onAction(String action, Map<String, Object> d, Runnable cancelListener) {
                    if (ActionType.isExit(action) && onExit != null) {
                        onExit.run();
                    } else {
                        FxEnv.showScreen(sumScreen);
                        onBack.run();
                    }
                }
            });
            ScreenDescription sd = new ScreenDescription();
            sd.setTitle(title);
            sd.setButtons(InitModuleHelper.createKeyMap());
            screen.init(sd, data);
            FxEnv.showScreen(screen);
        } catch (Exception ex) {
            log.error("Can't show " + type, ex);
            // Back still runs on failure so the caller's back work is not skipped; the sum screen
            // is not shown again here.
            onBack.run();
        }
    }
}
