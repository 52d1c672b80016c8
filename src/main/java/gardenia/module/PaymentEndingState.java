package gardenia.module;

/**
 * How the payment ended: cancelled or not, and the change kind chosen (-1 on a timeout).
 */
public class PaymentEndingState {

    private boolean cancel;
    private int chType;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setChType(int chType) {
        this.chType = chType;
    }
}
