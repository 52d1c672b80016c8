/* Stand-in for the maker's GUI library: creates screens of the types that have a skin file. */
package plfx.screen;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import plfx.util.Locator;

public class ScreenStore {

    private static final Map<String, ScreenType> types = new ConcurrentHashMap<>();

    public static CommonScreen getCommonScreen(String type) throws ScreenCreateException {
        if (type == null || type.contains("..")) {
            throw new ScreenCreateException("Bad screen type: " + type);
        }
        ScreenType st = types.get(type);
        if (st == null) {
            try {
                st = ScreenType.read(new File(Locator.getPath("/gui/skin/{name}/screens/" + type + ".xml")));
            } catch (Exception ex) {
                throw new ScreenCreateException("No skin for screen type " + type + ": " + ex, ex);
            }
            types.put(type, st);
        }
        return new CommonScreen(type, st);
    }
}
