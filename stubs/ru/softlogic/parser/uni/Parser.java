/* Stand-in for the maker's form parser library: reads the plain XML form files under res/module/. */
package ru.softlogic.parser.uni;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.Field;
import ru.softlogic.input.model.field.StringField;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.table.TableField;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;

/**
 * Reads a form file:
 * <pre>
 * &lt;form confirm-screen="confirm/paytpl"&gt;          (attribute optional)
 *   &lt;screen title="..." type="form"&gt;              (type optional, default "form")
 *     &lt;text key="k" title="..." required="true" secret="false"/&gt;
 *     &lt;selector key="k" title="..." required="true"&gt;
 *       &lt;item value="1"&gt;label&lt;/item&gt;             (own items; a data store may replace them)
 *     &lt;/selector&gt;
 *     &lt;table key="k" title="..."/&gt;
 *     &lt;action id="pwdRecover" label="..."/&gt;
 *   &lt;/screen&gt;
 * &lt;/form&gt;
 * </pre>
 */
public class Parser {

    private static final Logger log = Logger.getLogger(Parser.class);

    /**
     * @param path the form file
     * @param version the form format version (only 0 is known)
     * @param dsPath the data-source folder; this format keeps every item in the form itself
     */
    public static Form getForm(String path, short version, String dsPath) throws ParseException {
        log.debug("Parse form " + path + " (version " + version + ", data sources " + dsPath + ")");
        File file = new File(path);
        if (!file.isFile()) {
            throw new ParseException("Form file not found: " + path);
        }
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            root = f.newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception ex) {
            throw new ParseException("Cannot read form " + path + ": " + ex.getMessage(), ex);
        }
        if (!"form".equals(root.getTagName())) {
            throw new ParseException("Not a form: " + path);
        }
        Form form = new Form();
        if (root.hasAttribute("confirm-screen")) {
            form.setConfirmScreen(root.getAttribute("confirm-screen"));
        }
        for (Element s : children(root)) {
            if (!"screen".equals(s.getTagName())) {
                throw new ParseException("Unknown element <" + s.getTagName() + "> in " + path);
            }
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
        for (Element e : children(s)) {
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
                for (Element item : children(e)) {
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

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
