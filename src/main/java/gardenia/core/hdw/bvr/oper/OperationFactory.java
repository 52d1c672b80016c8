package gardenia.core.hdw.bvr.oper;

public class OperationFactory {

    /** The token (the pack it pays) is not kept. */
    public static BaseCashInOperation createDefaultOperation(NewKeeper2 keeper, SumLimits limits, Object token) {
        return new BaseCashInOperation(keeper, limits);
    }
}
