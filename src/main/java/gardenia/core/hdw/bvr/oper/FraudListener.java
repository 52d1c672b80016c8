package gardenia.core.hdw.bvr.oper;

/** Hears each fraud attempt reported during a cash-in operation. */
public interface FraudListener {

    void onFraudAttempt();
}
