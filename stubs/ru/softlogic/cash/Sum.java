/* Stand-in for the maker's cash library: an immutable money sum in minor units (cents). */
package ru.softlogic.cash;

import java.math.BigDecimal;
import java.util.Objects;

public final class Sum implements Comparable<Sum> {
    private final int value;
    private final String currency;

    public Sum(int value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public Sum(Sum other) { this(other.value, other.currency); }

    /** A decimal in major units ("15000.00"), or null when blank. */
    public static Sum parse(String decimal, String currency) {
        return decimal == null || decimal.isBlank() ? null
                : new Sum(new BigDecimal(decimal.trim()).movePointRight(2).intValueExact(), currency);
    }

    public int getValue() { return value; }
    public String getCurrency() { return currency; }
    public boolean isEmpty() { return value == 0; }
    public Sum add(Sum other) { return new Sum(Math.addExact(value, other.value), currency(other)); }
    public Sum subtract(Sum other) { return new Sum(Math.subtractExact(value, other.value), currency(other)); }
    public Sum mul(int factor) { return new Sum(Math.multiplyExact(value, factor), currency); }

    @Override
    public int compareTo(Sum other) {
        currency(other);
        return Integer.compare(value, other.value);
    }

    /** The currency of a result; a sum without a currency takes the other's, two different ones fail. */
    private String currency(Sum other) {
        if (currency == null || other.currency == null) {
            return currency != null ? currency : other.currency;
        }
        if (!currency.equals(other.currency)) {
            throw new IllegalArgumentException("Currency mismatch: " + this + " and " + other);
        }
        return currency;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sum s && s.value == value && Objects.equals(s.currency, currency);
    }

    @Override
    public int hashCode() { return Objects.hash(value, currency); }

    @Override
    public String toString() {
        String amount = BigDecimal.valueOf(value, 2).toPlainString();
        return currency == null ? amount : amount + " " + currency;
    }
}
