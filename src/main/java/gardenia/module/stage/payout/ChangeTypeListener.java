/*
 * Passes the payout dialog's chosen action id to the matching route of the PayoutModule it was
 * built for.
 */
package gardenia.module.stage.payout;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.DialogListener;

/**
 * Takes the change kind chosen in a payout dialog: 1 PIN, 4 cash, 8 mobile, -1 timeout, any other
 * the service.
 */
class ChangeTypeListener implements DialogListener {

    private static final Logger log = Logger.getLogger(ChangeTypeListener.class);

    private final PayoutModule module;

    ChangeTypeListener(PayoutModule module) {
        this.module = module;
    }

    @Override
    public void onAction(int actionId) {
        log.info("Selected variant: " + actionId);
        if (actionId == 1) {
            module.pinToSms();
        } else if (actionId == 8) {
            module.changeToMob();
        } else if (actionId == 4) {
            module.changeToCash();
        } else if (actionId == -1) {
            module.changeToTimeOut();
        } else {
            // Id 2 and any unknown id both land here, so an unexpected button still routes the
            // change to the service.
            module.changeToSrv();
        }
    }
}
