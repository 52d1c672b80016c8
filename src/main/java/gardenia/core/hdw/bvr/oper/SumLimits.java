/*
 * Immutable set of four deposit limits. BaseCashInOperation.accept reads only the effective
 * maximum; in this class the other three values are used only by toString.
 */
package gardenia.core.hdw.bvr.oper;

import ru.softlogic.cash.Sum;

public class SumLimits {

    private final Sum min;
    private final Sum minWithNoteLimit;
    private final Sum packMaxDeposit;
    private final Sum effectiveMax;

    public SumLimits(Sum min, Sum minWithNoteLimit, Sum packMaxDeposit, Sum effectiveMax) {
        this.min = min;
        this.minWithNoteLimit = minWithNoteLimit;
        this.packMaxDeposit = packMaxDeposit;
        this.effectiveMax = effectiveMax;
    }

    /** The most that may be put in; null or empty means no limit. */
    public Sum getEffectiveMax() {
        return effectiveMax;
    }

    @Override
    public String toString() {
        return "SumLimits{min=" + min + ", minWithNoteLimit=" + minWithNoteLimit + ", packMaxDeposit="
                + packMaxDeposit + ", effectiveMax=" + effectiveMax + "}";
    }
}
