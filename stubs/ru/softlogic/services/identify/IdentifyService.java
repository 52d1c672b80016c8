/* Stand-in for the maker's identification library: the operator of a federal mobile number, by the
 * capacity-federal.xml ranges. */
package ru.softlogic.services.identify;

import ru.softlogic.parser.mob.CityProfile;
import ru.softlogic.parser.mob.LocalNumberExtractor;
import ru.softlogic.system.util.PathUtils;

public final class IdentifyService {
    private static final CityProfile FEDERAL = new LocalNumberExtractor(
            PathUtils.getFilePath("/res/module/input/mobile/capacity-federal.xml")).getCityProfile("federal");

    /** -1 when no range holds the number. */
    public static Short getOperator(String number) {
        Short operator = FEDERAL.getOperator(number);
        return operator != null ? operator : -1;
    }
}
