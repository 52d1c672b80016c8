package gardenia.module.stage.payment;

import gardenia.core.launcher.Launcher;
import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.Pack;

import plfx.GuiNotifier;
import plfx.screen.pay.CommonSumScreen;

/**
 * Base of the payment modules: it keeps a copy of the pack as it came in and hands the paid pack to
 * the payout.
 */
public abstract class BasePaymentModule extends BaseModule {

    public void startPayment(Environment environment, CommonSumScreen sumScreen) {
        activate();
        _startPayment(environment, sumScreen, environment.getPack().copy());
    }

    public abstract void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore);

    public abstract void initPaymentSchema();

    protected abstract void process(int actionId, boolean timeout);

    protected void startPayout(Environment environment) {
        environment.getModules().getBeforePayoutModule().startPayout(environment);
    }

    /** Leaves the session with nothing paid. */
    protected void exit() {
        log.info("Exit payment module");
        Launcher.finish();
    }

    protected void exit(Throwable cause) {
        log.error("Payment module error", cause);
        GuiNotifier.notifyProblem(cause.getMessage());
        exit();
    }
}
