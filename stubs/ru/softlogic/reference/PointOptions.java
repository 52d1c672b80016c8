/* Stand-in for the maker's reference-data library: options of the point of service. */
package ru.softlogic.reference;

public class PointOptions {
    private final boolean showCashback;

    public PointOptions(boolean showCashback) { this.showCashback = showCashback; }
    public boolean isShowCashback() { return showCashback; }
}
