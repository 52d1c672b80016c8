/* Stand-in for the maker's commission library: percent of the sum, bounded by min and max (may be null). */
package ru.softlogic.service.comission;

import ru.softlogic.cash.Sum;

public class Commission {
    private final double percent;
    private final Sum min;
    private final Sum max;

    public Commission(double percent, Sum min, Sum max) {
        this.percent = percent;
        this.min = min;
        this.max = max;
    }

    public double getPercent() { return percent; }
    public Sum getMin() { return min; }
    public Sum getMax() { return max; }
}
