/* Stand-in for the maker's reference-data library: a fraud rule (timeout in seconds). */
package ru.softlogic.reference.fraud;

public class FraudControlRule {
    private final int id;
    private final int minNominalNote;
    private final int timeout;
    private final boolean optionalSuccess;

    public FraudControlRule(int id, int minNominalNote, int timeout, boolean optionalSuccess) {
        this.id = id;
        this.minNominalNote = minNominalNote;
        this.timeout = timeout;
        this.optionalSuccess = optionalSuccess;
    }

    public int getId() { return id; }
    public int getMinNominalNote() { return minNominalNote; }
    public int getTimeout() { return timeout; }
    public boolean isOptionalSuccess() { return optionalSuccess; }
}
