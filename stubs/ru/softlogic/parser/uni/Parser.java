/* Stand-in for the maker's form parser library: reads the plain XML form files under res/module/. */
package ru.softlogic.parser.uni;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import plfx.util.Xml;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.Field;
import ru.softlogic.input.model.field.StringField;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.table.TableField;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;

/**
 * {@code <form confirm-screen>} with {@code <screen title type>}s that hold, in order, text, selector
 * (with {@code <item value>label</item>}s) and table fields (key title required secret) and actions (id label).
 */
public class Parser {

    /** The version and the data-source folder are not used: this format keeps its items in the form. */
    public static Form getForm(String path, short version, String dsPath) throws ParseException {
        Element root;
        try {
            root = Xml.read(new File(path));
        } catch (Exception ex) {
            throw new ParseException("Cannot read form " + path + ": " + ex.getMessage(), ex);
        }
        if (!"form".equals(root.getTagName())) {
            throw new ParseException("Not a form: " + path);
        }
        Form form = new Form();
        form.setConfirmScreen(Xml.attr(root, "confirm-screen"));
        for (Element s : Xml.children(root, "screen")) {
            form.getScreenSequence().getScreens().add(screen(s, path));
        }
        return form;
    }

    private static ScreenDescription screen(Element s, String path) throws ParseException {
        ScreenDescription sd = new ScreenDescription();
        if (s.hasAttribute("type")) {
            sd.setType(s.getAttribute("type"));
        }
        sd.setTitle(s.getAttribute("title"));
        for (Element e : Xml.children(s, "*")) {
            String tag = e.getTagName();
            if ("action".equals(tag)) {
                sd.getActions().put(need(e, "id", path), e.getAttribute("label"));
                continue;
            }
            String key = need(e, "key", path);
            String title = e.getAttribute("title");
            boolean required = Boolean.parseBoolean(e.getAttribute("required"));
            Field field;
            if ("text".equals(tag)) {
                field = new StringField(key, title, required, Boolean.parseBoolean(e.getAttribute("secret")));
            } else if ("selector".equals(tag)) {
                SelectorField sf = new SelectorField(key, title, required);
                for (Element item : Xml.children(e, "item")) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    values.put(key, new InputElement(key, title, need(item, "value", path)));
                    sf.getItems().add(new SelectorField.Item(item.getTextContent().trim(), values));
                }
                field = sf;
            } else if ("table".equals(tag)) {
                field = new TableField(key, title, required);
            } else {
                throw new ParseException("Unknown element <" + tag + "> in " + path);
            }
            sd.getSequence().getFields().add(field);
        }
        return sd;
    }

    private static String need(Element e, String attr, String path) throws ParseException {
        String v = e.getAttribute(attr);
        if (v.isEmpty()) {
            throw new ParseException("<" + e.getTagName() + "> without " + attr + " in " + path);
        }
        return v;
    }
}
