/* Stand-in for the maker's input model library: a sum in form data, in minor units. */
package ru.softlogic.input.model;

public class TransactionSum {
    private final long sum;
    private final int fractionDigits;
    private final String currency;

    public TransactionSum(long sum, int fractionDigits, String currency) {
        this.sum = sum;
        this.fractionDigits = fractionDigits;
        this.currency = currency;
    }

    public long getSum() { return sum; }
    public int getFractionDigits() { return fractionDigits; }
    public String getCurrency() { return currency; }
}
