package gardenia.core.state;

import gardenia.app.FxEnv;

/**
 * The terminal's state: bit 0 of the warning mask is a printer fault.
 */
public class State {

    public int getWarningMask() {
        return FxEnv.getPrintSpooler().isFault() ? 1 : 0;
    }
}
