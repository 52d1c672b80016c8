/*
 * Keeps the state of one cash deposit. accept checks each note against the effective maximum, adds
 * it to the keeper and then notifies the operation listeners. onFraud counts reports per code and
 * then notifies the fraud listeners. Both methods call their listeners after releasing the lock,
 * so a listener may call back into this object.
 */
package gardenia.core.hdw.bvr.oper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;

public class BaseCashInOperation {

    private static final Logger log = Logger.getLogger(BaseCashInOperation.class);

    private final NewKeeper2 keeper;
    private final SumLimits limits;
    /**
     * Number of reports per fraud code, kept in the order the codes first appeared.
     */
    private final Map<Integer, Integer> fraudData = new LinkedHashMap<>();
    /**
     * Copy-on-write lists let listeners be added while a notification loop is running.
     */
    private final List<FraudListener> fraudListeners = new CopyOnWriteArrayList<>();
    private final List<OperationListener> listeners = new CopyOnWriteArrayList<>();

    public BaseCashInOperation(NewKeeper2 keeper, SumLimits limits) {
        this.keeper = keeper;
        this.limits = limits;
    }

    public Sum getSum() {
        return keeper.getSum();
    }

    public NewKeeper2 getKeeper() {
        return keeper;
    }

    public void addFraudListener(FraudListener l) {
        fraudListeners.add(l);
    }

    public void addOperationListener(OperationListener l) {
        listeners.add(l);
    }

    /** False (the unit goes back) when it would pass the maximum deposit. */
    public boolean accept(CashUnit unit) {
        // The check and the add share one lock, so two notes arriving together cannot both get
        // past the maximum.
        synchronized (this) {
            Sum max = limits != null ? limits.getEffectiveMax() : null;
            try {
                // Example: the keeper holds 90000 (900.00), and a 500 note adds 50000, giving
                // 140000; against a maximum of 100000 the note is refused.
                Sum after = keeper.getSum().add(NewKeeper2.valueOf(unit));
                if (max != null && !max.isEmpty() && after.compareTo(max) > 0) {
                    log.info("Refused " + unit + ": " + after + " would pass the maximum " + max);
                    return false;
                }
            } catch (IllegalArgumentException ex) {
                log.warn("Refused " + unit + ": " + ex.getMessage());
                return false;
            }
            keeper.add(unit);
            log.info("Accepted " + unit + ", keeper " + keeper.getSum());
        }
        for (OperationListener l : listeners) {
            l.onUpdate(this);
        }
        return true;
    }

    public void onFraud(int code) {
        synchronized (this) {
            // The first report of code 3 gives {3=1}, and a second one gives {3=2}.
            fraudData.merge(code, 1, Integer::sum);
            log.warn("Fraud attempt " + code + ", data " + fraudData);
        }
        for (FraudListener l : fraudListeners) {
            l.onFraudAttempt();
        }
    }

    public synchronized Map<Integer, Integer> getFraudData() {
        // Returns a copy, so callers cannot change the counts.
        return new LinkedHashMap<>(fraudData);
    }

    /** How much one attempt of this code weighs; attempts weighing 1 in total count as fraud. */
    public static float getFraudWeight(int code) {
        // A single code-2 report weighs 1 on its own, while code-1 reports reach 1.2 only on the
        // third.
        return switch (code) {
            case 1 -> 0.4f;
            case 2 -> 1.0f;
            default -> 0.2f;
        };
    }
}
