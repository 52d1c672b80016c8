/* Stand-in for the maker's reference-data library: loads res/reference.xml. */
package ru.softlogic.reference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import ru.softlogic.cash.Sum;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;

/** Reads the point, pointOptions, fraudRule, dealer, service, group and banner children of the root. */
public final class References {
    private static final Logger log = Logger.getLogger(References.class);

    private static volatile List<ServiceType> groups = List.of();
    private static volatile Map<Short, Service> services = Map.of();
    private static volatile List<Banner> banners = List.of();
    private static volatile Map<Integer, FraudControlRule> fraudRules = Map.of();
    private static volatile Point point;
    private static volatile PointOptions pointOptions;

    public static synchronized void load(String path) {
        try {
            read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement());
        } catch (Exception ex) {
            throw new IllegalArgumentException("Cannot load reference data " + path + ": " + ex, ex);
        }
        log.info("Reference data loaded from " + path + ": " + services.size() + " services, " + groups.size()
                + " groups, " + banners.size() + " banners, " + fraudRules.size() + " fraud rules");
    }

    private static void read(Element root) {
        Map<String, Dealer> dealers = new HashMap<>();
        for (Element e : children(root, "dealer")) {
            dealers.put(e.getAttribute("id"), new Dealer(Short.parseShort(e.getAttribute("id"))));
        }
        Map<Short, Service> srv = new LinkedHashMap<>();
        Map<Short, Commission> comm = new HashMap<>();
        for (Element e : children(root, "service")) {
            Map<String, Object> props = new LinkedHashMap<>();
            children(e, "property").forEach(p -> props.put(p.getAttribute("name"), p.getAttribute("value")));
            Service s = new Service(attrs(e), props, dealers.get(e.getAttribute("dealer")));
            srv.put(s.getId(), s);
            for (Element c : children(e, "commission")) {
                comm.put(s.getId(), new Commission(Double.parseDouble(c.getAttribute("percent")),
                        Sum.parse(c.getAttribute("min"), s.getCurrency()),
                        Sum.parse(c.getAttribute("max"), s.getCurrency())));
            }
        }
        List<ServiceType> grp = new ArrayList<>();
        for (Element e : children(root, "group")) {
            ServiceType st = new ServiceType(e.getAttribute("name"), attr(e, "label"), bool(e, "hidden"),
                    bool(e, "blocked"));
            for (Element i : children(e, "item")) {
                Service s = srv.get(Short.valueOf(i.getAttribute("service")));
                if (s == null) {
                    throw new IllegalArgumentException("Unknown service in group " + st.getName());
                }
                st.getItems().add(new MenuItem(s, st, bool(i, "ignoreMinMaxCommission"), comm.get(s.getId())));
            }
            grp.add(st);
        }
        List<Banner> ban = new ArrayList<>();
        for (Element e : children(root, "banner")) {
            ban.add(new Banner(e.hasAttribute("service") ? Short.valueOf(e.getAttribute("service")) : null,
                    attr(e, "label"), attr(e, "text")));
        }
        Map<Integer, FraudControlRule> rules = new HashMap<>();
        for (Element e : children(root, "fraudRule")) {
            FraudControlRule r = new FraudControlRule(Integer.parseInt(e.getAttribute("id")),
                    Integer.parseInt(e.getAttribute("minNominalNote")), Integer.parseInt(e.getAttribute("timeout")),
                    bool(e, "optionalSuccess"));
            rules.put(r.getId(), r);
        }
        Point pt = null;
        for (Element e : children(root, "point")) {
            pt = new Point(attr(e, "cityCode"), attr(e, "name"), attr(e, "address"));
        }
        PointOptions po = null;
        for (Element e : children(root, "pointOptions")) {
            po = new PointOptions(bool(e, "showCashback"));
        }
        services = srv;
        groups = List.copyOf(grp);
        banners = List.copyOf(ban);
        fraudRules = rules;
        point = pt;
        pointOptions = po;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element e && e.getTagName().equals(tag)) {
                list.add(e);
            }
        }
        return list;
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> map = new HashMap<>();
        NamedNodeMap all = e.getAttributes();
        for (int i = 0; i < all.getLength(); i++) {
            map.put(all.item(i).getNodeName(), all.item(i).getNodeValue());
        }
        return map;
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean bool(Element e, String name) {
        return Boolean.parseBoolean(e.getAttribute(name));
    }

    public static List<ServiceType> getGroups() { return groups; }
    public static Service getService(short id) { return services.get(id); }
    public static List<Banner> getBanners() { return banners; }
    public static Point getPoint() { return point; }
    public static PointOptions getPointOptions() { return pointOptions; }
    public static FraudControlRule getFraudControlRule(int id) { return fraudRules.get(id); }
}
