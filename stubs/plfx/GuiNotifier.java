/* Stand-in for the maker's GUI library: reports problems of the user interface (to the log). */
package plfx;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Reports GUI problems to the log.
 */
public class GuiNotifier {

    private static final Logger log = Logger.getLogger(GuiNotifier.class);
    private static final Set<String> reported = ConcurrentHashMap.newKeySet();

    public static void notifyProblem(String text) {
        log.error("GUI problem: " + text);
    }

    /** Reports a text only the first time it is seen. */
    public static void notifyProblemOnce(String text) {
        if (reported.add(String.valueOf(text))) {
            notifyProblem(text);
        }
    }
}
