package gardenia.core.hdw.bvr.oper;

/** Hears the cash-in operation after each accepted unit. */
public interface OperationListener {

    void onUpdate(BaseCashInOperation op);
}
