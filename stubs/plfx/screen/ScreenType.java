/* Stand-in for the maker's GUI library: a screen type's skin file, res/gui/skin/default/screens/<type>.xml. */
package plfx.screen;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import plfx.util.Xml;

/**
 * {@code <screen text>} with {@code <button action label>}s (default standard buttons),
 * {@code <action id label>}s (the type's own) and {@code <line key title>}s (data shown).
 */
final class ScreenType {

    final String text;
    final Map<String, String> buttons = new LinkedHashMap<>();
    final Map<String, String> actions = new LinkedHashMap<>();
    /** {key, title or null} */
    final List<String[]> lines = new ArrayList<>();

    private ScreenType(String text) {
        this.text = text;
    }

    static ScreenType read(File file) throws Exception {
        Element root = Xml.read(file);
        ScreenType t = new ScreenType(Xml.attr(root, "text"));
        for (Element e : Xml.children(root, "button")) {
            t.buttons.put(e.getAttribute("action"), Xml.attr(e, "label"));
        }
        for (Element e : Xml.children(root, "action")) {
            t.actions.put(e.getAttribute("id"), Xml.attr(e, "label"));
        }
        for (Element e : Xml.children(root, "line")) {
            t.lines.add(new String[] {e.getAttribute("key"), Xml.attr(e, "title")});
        }
        return t;
    }
}
