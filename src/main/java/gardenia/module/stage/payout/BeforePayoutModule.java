package gardenia.module.stage.payout;

import gardenia.module.Pack;
import gardenia.session.Session;

/**
 * Runs before processing: it pays back a cancelled pack's money, then hands on to processing.
 */
public abstract class BeforePayoutModule extends PayoutModule {

    @Override
    protected boolean isOwnChange(Pack pack) {
        return Session.getPaymentEndingState().isCancel();
    }

    @Override
    protected void toNext() {
        environment.getModules().getProcessingModule().process(environment);
    }
}
