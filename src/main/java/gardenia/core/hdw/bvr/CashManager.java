/*
 * Acts as the bill validator's sink: it forwards each note and each fraud report to the cash-in
 * operation last passed to enable. When no operation has been set, notes are refused and fraud
 * reports are only logged. setFraudLock keeps the validator off until a time in the future, and
 * enable refuses to switch it back on before that time.
 */
package gardenia.core.hdw.bvr;

import gardenia.core.hdw.bvr.oper.BaseCashInOperation;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.cash.unit.Nominal;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.bvr.BillValidator;

public class CashManager implements BillValidator.Sink {

    private static final Logger log = Logger.getLogger(CashManager.class);

    private final BillValidator validator;
    /**
     * Read without the lock by the validator callbacks, hence volatile; disable does not clear it,
     * so the last operation keeps receiving callbacks.
     */
    private volatile BaseCashInOperation operation;
    /**
     * Epoch milliseconds until which enable leaves the validator off; 0 means no lock.
     */
    private volatile long lockedUntil;

    public CashManager(BillValidator validator) {
        this.validator = validator;
        validator.setSink(this);
    }

    public synchronized void enable(BaseCashInOperation op) {
        // The operation is stored even during a lock, so fraud reports still reach it while the
        // validator stays off.
        operation = op;
        long left = lockedUntil - System.currentTimeMillis();
        if (left > 0) {
            // Rounds up to whole seconds: 1500 ms left is logged as (1500 + 999) / 1000 = 2 s.
            log.warn("Fraud lock for " + (left + 999) / 1000 + " s more, bill validator stays disabled");
            return;
        }
        validator.setEnabled(true);
    }

    public void disable(boolean wait) {
        if (wait) {
            validator.disableAndWait();
        } else {
            validator.setEnabled(false);
        }
    }

    /** Keeps the validator disabled for {@code seconds}. */
    public synchronized void setFraudLock(int seconds) {
        // Multiplies in long to avoid int overflow; when the lock ends nothing turns the validator
        // back on until enable is called again.
        lockedUntil = System.currentTimeMillis() + seconds * 1000L;
        log.warn("Fraud lock for " + seconds + " s");
        validator.setEnabled(false);
    }

    public Set<Denomination> getHdwDenomination(String currency) {
        Set<Denomination> set = new LinkedHashSet<>();
        // Ids run from 1 in the validator's order, so nominals [50, 100] become ids 1 and 2; any
        // other currency gives an empty set.
        if (validator.getCurrency().equalsIgnoreCase(currency)) {
            int id = 0;
            for (int n : validator.getNominals()) {
                set.add(new Denomination(++id, 0, n, validator.getCurrency()));
            }
        }
        return set;
    }

    @Override
    public boolean onNote(int nominal, String currency) {
        BaseCashInOperation op = operation;
        if (op == null) {
            log.warn("Note " + nominal + " " + currency + " with no operation, returned");
            // Returning false makes the validator hand the note back.
            return false;
        }
        return op.accept(new CashUnit(CashUnit.BANKNOTE, new Nominal(nominal, currency)));
    }

    @Override
    public void onFraud(int code) {
        BaseCashInOperation op = operation;
        if (op == null) {
            log.warn("Fraud attempt " + code + " with no operation");
        } else {
            op.onFraud(code);
        }
    }
}
