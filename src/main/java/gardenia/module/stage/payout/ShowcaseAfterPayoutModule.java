/*
 * Decides how a payout's change is handled. It reads the change-type flags and change size from
 * the environment's pack and stores the size in the session. It then either settles the change
 * directly or opens a choice dialog, depending on whether the session holds a donate service and
 * on the count from getChangeCounts. Dialog choices come back through DonateChangeTypeListener or
 * ChangeTypeListener, which call the same settle steps the direct paths use.
 */
package gardenia.module.stage.payout;

import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.msg.Messages;
import gardenia.session.Session;

import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.service.Service;

public class ShowcaseAfterPayoutModule extends AfterPayoutModule {

    @Override
    protected void processChange() {
        int ct = getChangeTypes(environment.getPack());
        ct &= 15; // оставляем только младшие 4 бита
        String cts = String.format("%02x", ct);
        Sum ch = getChangeSize(environment.getPack());
        // The change size is put in the session under "sum_change" before any branch runs, so it
        // is there whichever way the change is settled.
        Session.setItem("sum_change", ch);
        log.info("Process change, types: " + Messages.getChangeFlags(ct) + "(0x" + cts + ")");
        int cnt = getChangeCounts(ct);
        log.debug("Change count: " + cnt);
        Service donate = Session.getServiceDonate();
        log.info("Donate service: " + donate);
        if (null != donate) {
            String did = null;
            // Adding CHANGE_DONATE to ct (at most 15) sets a bit outside the mask, so the dialog id
            // gains a donate option; it is also the donate listener's action. Example:
            // ct 4 with count 1 opens "payout_2_24".
            switch (cnt) {
                case 0:
                    // сдача не скидывается, а выставляется на счёт услуги-донатора
                    changeToDonate();
                    break;
                case 1:
                    // 1 вид сдачи и услуга-донатор
                    did = "module/payout/payout_2_" + String.format("%02x", ct + ShowcaseBeforePayoutModule.CHANGE_DONATE);
                    break;
                case 2:
                    // 2 вида сдачи и услуга-донатор
                    did = "module/payout/payout_3_" + String.format("%02x", ct + ShowcaseBeforePayoutModule.CHANGE_DONATE);
                    break;
                case 3:
                    // все 3 вида сдачи, без услуги-донатора
                    did = "module/payout/payout_3_" + cts;
                    break;
                // Any count above 3, or below 0, leaves did null, so no dialog opens and the
                // change goes to pinToSms.
                default:
                    log.error("Too many change variants");
                    pinToSms();
            }
            if (null != did) {
                log.info("Open " + did);
                Dialog.show(did, new DonateChangeTypeListener());
            }
        } else if (cnt < 2) {
            switch (ct) {
                case 2:
                    changeToSrv();
                    break;
                case 4:
                    changeToCash();
                    break;
                case 8:
                    changeToMob();
                    break;
                // Any other ct, such as 0 or 1, ends in pinToSms.
                default:
                    pinToSms();
            }
        } else if (cnt != 2 && cnt != 3) {
            log.error("Too many change variants");
            pinToSms();
        } else {
            // диалог выбора из 2 или 3 видов сдачи
            String did = "module/payout/payout_" + cnt + "_" + cts;
            log.info("Open " + did);
            Dialog.show(did, new ChangeTypeListener(this));
        }
    }

    /**
     * Looks up the menu item of the session's donate service and sets it as the session redirect
     * item, then finishes through changeToSrv; with no donate service it only calls changeToSrv.
     */
    private void changeToDonate() {
        Service donate = Session.getServiceDonate();
        if (null != donate) {
            MenuByServiceIdVisitor visitor = new MenuByServiceIdVisitor(donate.getId());
            MenuUtils.processMenu(visitor);
            log.info("Set redirect item: " + visitor.getMenuItem());
            Session.setRedirectItem(visitor.getMenuItem());
        }
        changeToSrv();
    }

    /**
     * Maps the donate dialog's action ids: 1 to pinToSms, 8 to changeToMob, 4 to changeToCash, -1
     * to changeToTimeOut, CHANGE_DONATE to changeToDonate, and any other id to changeToSrv.
     */
    protected class DonateChangeTypeListener implements DialogListener {

        @Override
        public void onAction(int actionId) {
            log.info("Selected variant: " + actionId);
            if (actionId == 1) {
                pinToSms();
            } else if (actionId == 8) {
                changeToMob();
            } else if (actionId == 4) {
                changeToCash();
            } else if (actionId == -1) {
                // timeout
                changeToTimeOut();
            } else if (actionId == ShowcaseBeforePayoutModule.CHANGE_DONATE) {
                changeToDonate();
            } else {
                // SRV or ALL or any else
                changeToSrv();
            }
        }
    }
}
