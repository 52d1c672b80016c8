/*
 * Gives the current time as whole seconds since the epoch, truncated: 1999 ms gives 1.
 */
package gardenia.core.timer;

/**
 * The kiosk's clock.
 */
public class Timer {

    public static long currentSec() {
        return System.currentTimeMillis() / 1000;
    }
}
