/* Stand-in for the maker's GUI library: a screen type's skin file. */
package plfx.screen;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import plfx.util.Xml;

/**
 * A screen type as its skin file res/gui/skin/default/screens/&lt;type&gt;.xml says:
 * <pre>
 * &lt;screen text="..."&gt;
 *   &lt;button action="exit" label="..."/&gt;    default standard buttons (label optional)
 *   &lt;action id="changeTemplate" label="..."/&gt; the type's own actions
 *   &lt;line key="#sum" title="..."/&gt;           data entries shown read-only (title optional)
 * &lt;/screen&gt;
 * </pre>
 */
final class ScreenType {

    final String text;
    /** Default standard buttons: action to label (null: the skin's default label). */
    final Map<String, String> buttons = new LinkedHashMap<>();
    final Map<String, String> actions = new LinkedHashMap<>();
    /** Read-only lines: {key, title or null}. */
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
