/*
 * Decides how a payout's change is handled, and defines the CHANGE_DONATE flag used by the dialog
 * ids and the donate listener. processChange keeps the low four change-type bits from the pack and
 * stores the change size in the session. It then uses getChangeCounts, plus whether the session
 * has a donate service, to either settle the change directly or open a choice dialog. That
 * dialog's listener calls back into the same settle methods.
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

public class ShowcaseBeforePayoutModule extends BeforePayoutModule {

    /**
     * 0x20 lies above the four bits kept in ct, which is at most 0x0f, so ct + CHANGE_DONATE
     * equals ct with this bit set and cannot clash with a change-type flag.
     */
    public static final short CHANGE_DONATE = 0x20;

    @Override
    protected void processChange() {
        int ct = getChangeTypes(environment.getPack());
        ct &= 15; // оставляем только младшие 4 бита
        String cts = String.format("%02x", ct);
        Sum ch = getChangeSize(environment.getPack());
        Session.setItem("sum_change", ch);
        log.info("Process change, types: " + Messages.getChangeFlags(ct) + "(0x" + cts + ")");
        int cnt = getChangeCounts(ct);
        log.debug("Change count: " + cnt);
        Service donate = Session.getServiceDonate();
        log.info("Donate service: " + donate);
        if (null != donate) {
            String did = null;
            // With a donate service, dialog ids gain the donate bit: ct 6 with count 2 gives
            // "module/payout/payout_3_26", and ct 8 with count 1 gives
            // "module/payout/payout_2_28". Count 3 keeps ct as it is.
            switch (cnt) {
                case 0:
                    // сдача не скидывается, а выставляется на счёт услуги-донатора
                    changeToDonate();
                    break;
                case 1:
                    // 1 вид сдачи и услуга-донатор
                    did = "module/payout/payout_2_" + String.format("%02x", ct + CHANGE_DONATE);
                    break;
                case 2:
                    // 2 вида сдачи и услуга-донатор
                    did = "module/payout/payout_3_" + String.format("%02x", ct + CHANGE_DONATE);
                    break;
                case 3:
                    // все 3 вида сдачи, без услуги-донатора
                    did = "module/payout/payout_3_" + cts;
                    break;
                default:
                    log.error("Too many change variants");
                    pinToSms();
            }
            // did stays null for count 0, which was already settled through changeToDonate, and
            // for the default case, which went to pinToSms.
            if (null != did) {
                log.info("Open " + did);
                Dialog.show(did, new DonateChangeTypeListener());
            }
        } else if (cnt < 2) {
            // At count 0 or 1 without a donate service, only a single flag 2, 4 or 8 has a direct
            // handler; anything else, including ct 0, falls to pinToSms.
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
     * Redirects to the donate service's menu item when one is set, then settles the change through
     * changeToSrv in every case.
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
     * Action ids 1, 8, 4, -1 and CHANGE_DONATE pick pinToSms, changeToMob, changeToCash,
     * changeToTimeOut and changeToDonate; every other id settles through changeToSrv.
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
            } else if (actionId == CHANGE_DONATE) {
                changeToDonate();
            } else {
                // SRV or ALL or any else
                changeToSrv();
            }
        }
    }
}
