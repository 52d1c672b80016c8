/*
 * Hands out one State instance, created when the class loads, to every caller.
 */
package gardenia.core.state;

public class StateFacade {

    private static final State state = new State();

    public static State getState() {
        return state;
    }
}
