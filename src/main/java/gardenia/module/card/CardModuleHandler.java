package gardenia.module.card;

/**
 * The card module's hooks that a cash payment tells when it is cancelled.
 */
public class CardModuleHandler {

    /** Told that the cash payment it asked for was cancelled. */
    public interface CashRequireListener {
        void onCancel();
    }

    private final CashRequireListener cashRequireListener;
    private final CashRequireListener bankCashRequireListener;

    public CardModuleHandler(CashRequireListener cashRequireListener, CashRequireListener bankCashRequireListener) {
        this.cashRequireListener = cashRequireListener;
        this.bankCashRequireListener = bankCashRequireListener;
    }

    public CashRequireListener getCashRequireListener() {
        return cashRequireListener;
    }

    public CashRequireListener getBankCashRequireListener() {
        return bankCashRequireListener;
    }
}
