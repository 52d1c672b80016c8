package gardenia.module;

/**
 * What a module is asked to do when it is cancelled. Type 0 is the inactivity timeout, 3 is Back.
 */
public abstract class Intent {

    private final int type;

    protected Intent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract void process();
}
