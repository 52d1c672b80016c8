/*
 * Callback run by BaseCashInOperation.onFraud after each report has been counted, outside the
 * operation's lock.
 */
package gardenia.core.hdw.bvr.oper;

public interface FraudListener {

    void onFraudAttempt();
}
