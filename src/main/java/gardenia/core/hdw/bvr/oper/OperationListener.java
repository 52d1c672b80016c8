/*
 * Callback that BaseCashInOperation.accept runs after each accepted unit, outside the operation's
 * lock.
 */
package gardenia.core.hdw.bvr.oper;

public interface OperationListener {

    void onUpdate(BaseCashInOperation op);
}
