/* Stand-in for the maker's cash library: one kind of accepted cash (a banknote or coin of a nominal). */
package ru.softlogic.cash.unit;

import java.util.Objects;

/** A kind of cash: its type (3 is a banknote) and nominal. Usable as a map key. */
public final class CashUnit {
    /** Type of a banknote. */
    public static final int BANKNOTE = 3;

    private final int type;
    private final Nominal nominal;

    public CashUnit(int type, Nominal nominal) {
        this.type = type;
        this.nominal = nominal;
    }

    public int getType() { return type; }
    public Nominal getNominal() { return nominal; }

    @Override
    public boolean equals(Object o) {
        return o instanceof CashUnit u && u.type == type && u.nominal.getValue() == nominal.getValue()
                && Objects.equals(u.nominal.getCurrency(), nominal.getCurrency());
    }

    @Override
    public int hashCode() { return Objects.hash(type, nominal.getValue(), nominal.getCurrency()); }
}
