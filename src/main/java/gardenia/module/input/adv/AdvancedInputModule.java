/*
 * Runs the input stage. start copies the environment's init data into the module's own map, parses
 * the service's form once, and either shows it or, when the template state asks to skip input,
 * goes on at once. Going forward copies the form's filled fields into the first payment, turns a
 * sum entry into the pack's minimum and starts the template save module with a new sum screen. The
 * listener routes next, prev and exit. restore reuses the cached form and data map, so Back shows
 * what was last entered.
 */
package gardenia.module.input.adv;

import gardenia.core.BaseScreenListener;
import gardenia.core.launcher.Launcher;
import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.ExitIntent;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.Restorable;
import gardenia.session.Session;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import plfx.GuiNotifier;
import plfx.screen.pay.CommonSumScreen;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.field.Field;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.system.util.PathUtils;

/**
 * Shows the service's input form, filled from the init data, and puts what was entered into the
 * first payment. With a template's skipInput it takes the init data without showing the form.
 */
public class AdvancedInputModule extends BaseModule implements Restorable {

    /**
     * Key of the template's or the entered sum in the data map. It reaches the payment only if the
     * form declares a field with this key.
     */
    private static final String KEY_SUM = "#sum";

    private Environment env;
    private ScreenDescription sd;
    private Map<String, Object> data;

    public void start(Environment environment) {
        activate();
        env = environment;
        // A fresh map per start, so data from an earlier start does not carry over; restore keeps
        // using this one.
        data = new LinkedHashMap<>();
        ModuleHelper.fillStore(env.getInitData(), data);
        // On a parse failure readForm has already ended the session, so nothing more may run here.
        if (!readForm()) {
            return;
        }
        if (Session.getPaymentTemplateState().isSkipInput()) {
            log.info("Skip input, data: " + data);
            toNextModule();
        } else {
            showScreenSafe(sd, data, new InputScreenListener());
        }
    }

    /** Back from a later module: the form again, as it was left. */
    @Override
    public void restore() {
        activate();
        showScreenSafe(sd, data, new InputScreenListener());
    }

    private boolean readForm() {
        // The parsed form is kept for the module's life, so later starts and restore skip the
        // parse.
        if (sd == null) {
            try {
                String form = Session.getService().getForm();
                sd = (ScreenDescription) Parser.getForm(PathUtils.getFilePath("/res/module/input/forms/" + form),
                        (short) 0, PathUtils.getFilePath("/res/module/input/ds/")).getScreenSequence().getScreens().get(0);
                sd.setTitle(Session.getService().getName());
            } catch (ParseException ex) {
                log.error("Can't read the input form", ex);
                GuiNotifier.notifyProblem("Input form: " + ex.getMessage());
                Launcher.finish();
                return false;
            }
        }
        return true;
    }

    /** The form's fields go into the first payment; a template's sum becomes the pack's minimum. */
    private void toNextModule() {
        Pack pack = env.getPack();
        // Only keys the form declares and that have a non-null value are copied, over any value
        // the payment already holds. Other init data stays in this module.
        for (Field field : sd.getSequence().getFields()) {
            if (data.get(field.getKey()) != null) {
                pack.getPayments().get(0).getData().put(field.getKey(), data.get(field.getKey()));
            }
        }
        Sum min = toSum(data.get(KEY_SUM));
        if (min != null) {
            log.info("Template sum: " + min);
            pack.setMinSum(min);
        }
        CommonSumScreen sumScreen = new CommonSumScreen();
        sumScreen.setTitle(Session.getService().getName());
        env.getModules().getSavePaymentTemplateModule().start(env, sumScreen);
    }

    /** A template's sum, or the sum entered on the sum change screen, as a Sum. */
    private static Sum toSum(Object o) {
        if (o instanceof TransactionSum) {
            TransactionSum ts = (TransactionSum) o;
            // The integer sum has fractionDigits digits after the point and is rescaled to
            // hundredths. For example, 1505 with one digit is 150.5 and becomes 15050, while 12345
            // with three digits is 12.345 and truncates to 1234.
            return new Sum(BigDecimal.valueOf(ts.getSum()).movePointLeft(ts.getFractionDigits()).movePointRight(2).intValue(),
                    Session.getInCurrency());
        }
        if (o instanceof InputElement && ((InputElement) o).getValue() != null) {
            try {
                // Text such as " 150.5 " is trimmed and becomes 15050. Text that is not a number
                // yields null, so the pack's minimum stays as it was.
                return new Sum(new BigDecimal(((InputElement) o).getValue().trim()).movePointRight(2).intValue(),
                        Session.getInCurrency());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    private class InputScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> screenData, Runnable cancelListener) {
            log.info("Action: " + action);
            if (ActionType.isNext(action)) {
                // Screen values go into data before moving on, so both toNextModule and a later
                // restore see them.
                ModuleHelper.fillStore(screenData, data);
                toNextModule();
            } else if (ActionType.isPrev(action)) {
                // Prev returns to the template load module, the module that runs before this one.
                env.getModules().getLoadPaymentTemplateModule().restore();
            } else if (ActionType.isExit(action)) {
                cancel(new ExitIntent(AdvancedInputModule.this, 1));
            } else {
                onUnknownAction(action, screenData, cancelListener);
            }
        }
    }
}
