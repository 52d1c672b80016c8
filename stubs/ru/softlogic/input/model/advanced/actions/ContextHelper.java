/* Stand-in for the maker's input model library: helpers for form data maps. */
package ru.softlogic.input.model.advanced.actions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ContextHelper {

    public static Map<String, Object> mergeData(Map<String, Object> dst, Map<String, Object> src) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (dst != null) {
            result.putAll(dst);
        }
        if (src != null) {
            result.putAll(src);
        }
        return result;
    }
}
