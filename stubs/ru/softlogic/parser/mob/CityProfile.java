/* Stand-in for the maker's phone number library: a city's number rules and operator ranges. */
package ru.softlogic.parser.mob;

import java.util.List;

public class CityProfile {
    record Rule(int length, String prefix) {
    }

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
