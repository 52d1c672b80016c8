/* Stand-in for the maker's phone number library: a city's numbers (conversion rules for local numbers and
 * operator ranges of ten-digit numbers). */
package ru.softlogic.parser.mob;

import java.util.List;

public class CityProfile {
    /** A number of {@code length} digits gets {@code prefix} put before it. */
    record Rule(int length, String prefix) {
    }

    /** Ten-digit numbers from..to (inclusive) belong to the operator. */
    record Range(long from, long to, short operator) {
    }

    private final String code;
    private final List<Rule> rules;
    private final List<Range> ranges;

    CityProfile(String code, List<Rule> rules, List<Range> ranges) {
        this.code = code;
        this.rules = List.copyOf(rules);
        this.ranges = List.copyOf(ranges);
    }

    /** The number converted by the first rule that applies, or the number unchanged. */
    public String convertNumber(String number) {
        if (number != null && number.chars().allMatch(Character::isDigit)) {
            for (Rule r : rules) {
                if (number.length() == r.length()) {
                    return r.prefix() + number;
                }
            }
        }
        return number;
    }

    /** The operator of a ten-digit number, or null. */
    public Short getOperator(String number) {
        if (number == null || !number.matches("\\d{10}")) {
            return null;
        }
        long n = Long.parseLong(number);
        for (Range r : ranges) {
            if (n >= r.from() && n <= r.to()) {
                return r.operator();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "CityProfile[code=" + code + ", rules=" + rules + ", ranges=" + ranges + "]";
    }
}
