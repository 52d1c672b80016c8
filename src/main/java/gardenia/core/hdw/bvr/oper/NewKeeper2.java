/*
 * Counts the cash units put in during one deposit and works out their total on demand in a single
 * currency. Every instance method is synchronized, so the total and the copy of the counts always
 * reflect whole adds.
 */
package gardenia.core.hdw.bvr.oper;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;

public class NewKeeper2 {

    private final String currency;
    /**
     * Count per unit key, kept in insertion order; adding an equal key raises its count instead of
     * adding an entry.
     */
    private final Map<CashUnit, Integer> input = new LinkedHashMap<>();

    public NewKeeper2(String currency) {
        this.currency = currency;
    }

    public synchronized boolean isEmpty() {
        return input.isEmpty();
    }

    public synchronized Sum getSum() {
        // Starts at zero in the keeper's currency, so an empty keeper returns a zero Sum, not
        // null.
        Sum s = new Sum(0, currency);
        for (Map.Entry<CashUnit, Integer> e : input.entrySet()) {
            s = s.add(valueOf(e.getKey()).mul(e.getValue()));
        }
        return s;
    }

    public synchronized Map<CashUnit, Integer> getInputMap() {
        return new LinkedHashMap<>(input);
    }

    public synchronized void add(CashUnit unit) {
        input.merge(unit, 1, Integer::sum);
    }

    public synchronized void clear() {
        input.clear();
    }

    public static Sum valueOf(CashUnit unit) {
        // Turns a whole-unit nominal into hundredths: a 100 note becomes 10000.
        return new Sum(unit.getNominal().getValue() * 100, unit.getNominal().getCurrency());
    }
}
