package gardenia.module.stage.payout;

import gardenia.module.Pack;

/**
 * Runs after processing: it routes the change of a completed pack, or of one that processing
 * cancelled, then hands on to printing.
 */
public abstract class AfterPayoutModule extends PayoutModule {

    @Override
    protected boolean isOwnChange(Pack pack) {
        return true;
    }

    @Override
    protected void toNext() {
        environment.getModules().getPrintModule().print(environment);
    }
}
