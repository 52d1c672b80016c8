/* Stand-in for the maker's identification library: finds the operator of a federal mobile number (the ranges
 * of city "federal" in res/module/input/mobile/capacity-federal.xml, read once). */
package ru.softlogic.services.identify;

import ru.softlogic.parser.mob.CityProfile;
import ru.softlogic.parser.mob.LocalNumberExtractor;
import ru.softlogic.system.util.PathUtils;

public final class IdentifyService {
    private static final CityProfile FEDERAL = new LocalNumberExtractor(
            PathUtils.getFilePath("/res/module/input/mobile/capacity-federal.xml")).getCityProfile("federal");

    /** The operator id of a ten-digit number, or -1 when no range holds it. */
    public static Short getOperator(String number) {
        Short operator = FEDERAL.getOperator(number);
        return operator != null ? operator : -1;
    }
}
