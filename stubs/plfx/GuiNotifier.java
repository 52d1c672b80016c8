/* Stand-in for the maker's GUI library: reports problems of the user interface (to the log). */
package plfx;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class GuiNotifier {

    private static final Logger log = Logger.getLogger(GuiNotifier.class);
    private static final Set<String> reported = ConcurrentHashMap.newKeySet();

    public static void notifyProblem(String text) {
        log.error("GUI problem: " + text);
    }

    public static void notifyProblemOnce(String text) {
        if (reported.add(String.valueOf(text))) {
            notifyProblem(text);
        }
    }
}
