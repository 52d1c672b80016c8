/* Stand-in for the maker's phone number library: reads a number capacity file. */
package ru.softlogic.parser.mob;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The file: {@code <capacity><city code=".."><convert length="7" prefix="495"/><range from="495-1000000"
 * to=".." operator="10"/>..}. */
public class LocalNumberExtractor {
    private static final Logger log = Logger.getLogger(LocalNumberExtractor.class);
    private static final CityProfile EMPTY = new CityProfile(null, List.of(), List.of());

    private final Map<String, CityProfile> cities = new HashMap<>();

    public LocalNumberExtractor(String path) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                    .getDocumentElement();
            for (Element city : elements(root, "city")) {
                List<CityProfile.Rule> rules = new ArrayList<>();
                for (Element c : elements(city, "convert")) {
                    int length = Integer.parseInt(c.getAttribute("length"));
                    rules.add(new CityProfile.Rule(length, c.getAttribute("prefix")));
                }
                List<CityProfile.Range> ranges = new ArrayList<>();
                for (Element r : elements(city, "range")) {
                    ranges.add(new CityProfile.Range(number(r, "from"), number(r, "to"),
                            Short.parseShort(r.getAttribute("operator"))));
                }
                cities.put(city.getAttribute("code"), new CityProfile(city.getAttribute("code"), rules, ranges));
            }
            log.info("Number capacity read from " + path + ": " + cities.keySet());
        } catch (Exception ex) {
            log.error("Cannot read number capacity " + path, ex);
        }
    }

    private static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static long number(Element e, String attr) {
        return Long.parseLong(e.getAttribute(attr).replace("-", "").trim());
    }

    public CityProfile getCityProfile(String cityCode) {
        return cityCode == null ? EMPTY : cities.getOrDefault(cityCode, EMPTY);
    }
}
