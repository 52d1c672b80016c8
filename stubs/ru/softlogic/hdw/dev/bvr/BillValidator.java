/* Stand-in for the maker's bill validator driver: while enabled, hands each note to its sink to stack or
 * return; reports fraud attempts by code. */
package ru.softlogic.hdw.dev.bvr;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class BillValidator {

    public interface Sink {

        /** A note of {@code nominal} major units came in; true stacks it, false returns it. */
        boolean onNote(int nominal, String currency);

        void onFraud(int code);
    }

    public enum Result { ACCEPTED, DISABLED, UNKNOWN_NOTE, RETURNED }

    private static final Logger log = Logger.getLogger(BillValidator.class);

    private final String currency;
    private final SortedSet<Integer> nominals = new TreeSet<>();
    private final Object lock = new Object();
    private volatile boolean enabled;
    private volatile Sink sink;

    public BillValidator(String currency, int... nominals) {
        this.currency = currency;
        for (int n : nominals) {
            this.nominals.add(n);
        }
    }

    public String getCurrency() {
        return currency;
    }

    public SortedSet<Integer> getNominals() {
        return Collections.unmodifiableSortedSet(nominals);
    }

    public void setSink(Sink sink) {
        this.sink = sink;
    }

    /** Enables or disables at once; a note being taken in is still finished. */
    public void setEnabled(boolean on) {
        if (enabled != on) {
            enabled = on;
            log.info("Bill validator " + (on ? "enabled" : "disabled"));
        }
    }

    public void disableAndWait() {
        synchronized (lock) {
            setEnabled(false);
        }
    }

    public Result insert(int nominal) {
        Result r;
        synchronized (lock) {
            Sink s = sink;
            if (!enabled) {
                r = Result.DISABLED;
            } else if (!nominals.contains(nominal)) {
                r = Result.UNKNOWN_NOTE;
            } else if (s == null || !s.onNote(nominal, currency)) {
                r = Result.RETURNED;
            } else {
                r = Result.ACCEPTED;
            }
        }
        log.info("Note " + nominal + " " + currency + ": " + r);
        return r;
    }

    public void reportFraud(int code) {
        log.warn("Fraud attempt, code " + code);
        Sink s = sink;
        if (s != null) {
            s.onFraud(code);
        }
    }
}
