/* Stand-in for the maker's GUI library: creates screens by their skin type. */
package plfx.screen;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import plfx.util.Locator;

/**
 * Creates screens of the types that have a skin file res/gui/skin/default/screens/&lt;type&gt;.xml.
 */
public class ScreenStore {

    private static final Map<String, ScreenType> types = new ConcurrentHashMap<>();

    /** A new screen of the type. */
    public static CommonScreen getCommonScreen(String type) throws ScreenCreateException {
        if (type == null || type.isEmpty() || type.contains("..")) {
            throw new ScreenCreateException("Bad screen type: " + type);
        }
        ScreenType st = types.get(type);
        if (st == null) {
            File file = new File(Locator.getPath("/gui/skin/{name}/screens/" + type + ".xml"));
            if (!file.isFile()) {
                throw new ScreenCreateException("No skin for screen type " + type + ": " + file);
            }
            try {
                st = ScreenType.read(file);
            } catch (Exception ex) {
                throw new ScreenCreateException("Bad skin for screen type " + type + ": " + ex.getMessage(), ex);
            }
            types.put(type, st);
        }
        return new CommonScreen(type, st);
    }
}
