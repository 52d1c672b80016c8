/*
 * Formats a Sum held in hundredths as whole units, two decimals and the currency code.
 */
package gardenia.core;

import ru.softlogic.cash.Sum;

public class AppSumFormatter {

    /** "12.50 RUB", or "-" for no sum. */
    public static String asStr(Sum sum) {
        if (sum == null) {
            return "-";
        }
        // For example, 1250 gives "12.50 RUB" and 5 gives "0.05 RUB".
        return String.format("%d.%02d %s", sum.getValue() / 100, Math.abs(sum.getValue() % 100), sum.getCurrency());
    }
}
