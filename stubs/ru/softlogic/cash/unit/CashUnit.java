/* Stand-in for the maker's cash library: a kind of accepted cash (type 3: banknote). */
package ru.softlogic.cash.unit;

import java.util.Objects;

public final class CashUnit {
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
