package gardenia.core.state;

/**
 * The terminal's state: bit 0 of the warning mask is a printer fault.
 */
public class State {

    private volatile int warningMask;

    public int getWarningMask() {
        return warningMask;
    }

    public void setWarningMask(int warningMask) {
        this.warningMask = warningMask;
    }
}
