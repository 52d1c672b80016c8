/* Stand-in for the maker's cash library: the face value of a note or coin. */
package ru.softlogic.cash.unit;

/** Face value in major units (a 500 note has value 500) and its currency. */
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
