/* Stand-in for the maker's commission library: how an inserted sum splits up. */
package ru.softlogic.service.comission;

import ru.softlogic.cash.Sum;

public class SumResult {
    private final Sum in;
    private final Sum out;
    private final Sum commission;
    private final Sum providerFee;
    private final Sum rest;
    private final Sum change;
    private final String comment;

    public SumResult(Sum in, Sum out, Sum commission, Sum providerFee, Sum rest, Sum change, String comment) {
        this.in = in;
        this.out = out;
        this.commission = commission;
        this.providerFee = providerFee;
        this.rest = rest;
        this.change = change;
        this.comment = comment;
    }

    public Sum getIn() { return in; }
    public Sum getOut() { return out; }
    public Sum getCommission() { return commission; }
    public Sum getChange() { return change; }
    public String getComment() { return comment; }

    @Override
    public String toString() {
        return "SumResult[in=" + in + ", out=" + out + ", commission=" + commission + ", fee=" + providerFee
                + ", rest=" + rest + ", change=" + change + (comment != null ? ", " + comment : "") + "]";
    }
}
