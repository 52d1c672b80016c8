package gardenia.core.hdw.bvr.oper;

/** Creates cash-in operations. */
public class OperationFactory {

    /** A cash-in operation into {@code keeper} within {@code limits}; {@code token} names the pack it pays. */
    public static BaseCashInOperation createDefaultOperation(NewKeeper2 keeper, SumLimits limits, Object token) {
        return new BaseCashInOperation(keeper, limits, token);
    }
}
