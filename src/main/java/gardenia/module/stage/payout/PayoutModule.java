package gardenia.module.stage.payout;

import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.msg.Messages;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.security.SecureRandom;

import ru.softlogic.cash.Sum;

/**
 * Routes the change of a pack: to a PIN sent by SMS (1), the service account (2), cash (4) or the
 * mobile phone (8). Each route records its kind and goes on.
 */
abstract class PayoutModule extends BaseModule {

    private static final SecureRandom random = new SecureRandom();

    protected Environment environment;

    public void startPayout(Environment environment) {
        activate();
        this.environment = environment;
        Pack pack = environment.getPack();
        if (isOwnChange(pack) && pack.getPaybackType() == 0 && !getChangeSize(pack).isEmpty()) {
            processChange();
        } else {
            toNext();
        }
    }

    protected abstract boolean isOwnChange(Pack pack);

    protected abstract void processChange();

    protected abstract void toNext();

    protected int getChangeTypes(Pack pack) {
        return pack.getService().getChangeTypes();
    }

    protected Sum getChangeSize(Pack pack) {
        return pack.getSumResult() == null ? FinUtils.createVoidSum() : pack.getSumResult().getChange();
    }

    /** The kinds among service (2), cash (4) and mobile (8). */
    protected int getChangeCounts(int ct) {
        return Integer.bitCount(ct & 14);
    }

    protected void pinToSms() {
        environment.getPack().setPinCode(String.format("%06d", random.nextInt(1000000)));
        route(1);
    }

    protected void changeToSrv() {
        route(2);
    }

    protected void changeToCash() {
        route(4);
    }

    protected void changeToMob() {
        route(8);
    }

    /** Nobody chose: the change is kept under a PIN. */
    protected void changeToTimeOut() {
        log.info("Change type choice timed out");
        pinToSms();
    }

    private void route(int type) {
        Pack pack = environment.getPack();
        log.info("Change " + getChangeSize(pack) + " goes to " + Messages.getChangeFlags(type));
        Session.getPaymentEndingState().setChType(type);
        pack.setPaybackType(type);
        toNext();
    }
}
