package gardenia.core;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;

/**
 * The sum a customer must put in to pay an operation sum: the sum, its commission and the provider
 * fee.
 */
public class BaseCommissionCalculator {

    public static Sum calculate(Sum opr, Commission c, Service s, boolean ignoreMinMaxCommission, Sum providerFee) {
        if (opr == null) {
            return null;
        }
        return opr.add(commission(opr, c, ignoreMinMaxCommission)).add(providerFee == null ? new Sum(0, opr.getCurrency()) : providerFee);
    }

    /** The percent of the sum, rounded, kept within the commission's min and max unless ignored. */
    public static Sum commission(Sum opr, Commission c, boolean ignoreMinMaxCommission) {
        Sum comm = new Sum(0, opr.getCurrency());
        if (c == null || opr.isEmpty()) {
            return comm;
        }
        comm = new Sum((int) Math.round(opr.getValue() * c.getPercent() / 100), opr.getCurrency());
        if (!ignoreMinMaxCommission) {
            if (c.getMin() != null && comm.compareTo(c.getMin()) < 0) {
                comm = c.getMin();
            }
            if (c.getMax() != null && !c.getMax().isEmpty() && comm.compareTo(c.getMax()) > 0) {
                comm = c.getMax();
            }
        }
        return comm;
    }
}
