/* Stand-in for the maker's cash library: the face value of a note or coin, in major units. */
package ru.softlogic.cash.unit;

public final class Nominal {
    private final int value;
    private final String currency;

    public Nominal(int value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public int getValue() { return value; }
    public String getCurrency() { return currency; }
}
