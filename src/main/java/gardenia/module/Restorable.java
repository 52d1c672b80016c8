package gardenia.module;

/**
 * A module that Back can return to: restore shows its last screen again.
 */
public interface Restorable {

    void restore();
}
