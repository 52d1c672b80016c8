package gardenia.module;

/**
 * How the session uses payment templates: one in use, one to create, and whether input is skipped.
 */
public class PaymentTemplateState {

    private boolean usingPT;
    private boolean createPT;
    private boolean skipInput;

    public void reset() {
        usingPT = false;
        createPT = false;
        skipInput = false;
    }

    public boolean isUsingPT() {
        return usingPT;
    }

    public void setUsingPT(boolean usingPT) {
        this.usingPT = usingPT;
    }

    public boolean isCreatePT() {
        return createPT;
    }

    public void setCreatePT(boolean createPT) {
        this.createPT = createPT;
    }

    public boolean isSkipInput() {
        return skipInput;
    }

    public void setSkipInput(boolean skipInput) {
        this.skipInput = skipInput;
    }
}
