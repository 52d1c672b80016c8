/* Stand-in for the maker's processing server connector: an in-process server; its state lives in an XML
 * file (seed: stubs/server-data.xml). */
package ru.softlogic.srv.connector;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.NestedData;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.operation.Operation;
import ru.softlogic.srv.DataItem;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;

public class Connector {

    public static final String CELL = "cell_position";
    public static final String SUM = "summ";
    public static final String ERROR_TEXT = "#errorText";

    private static final Logger log = Logger.getLogger(Connector.class);

    private final File file;
    private final Document doc;
    private final Queue queue = new Queue(this);
    private volatile boolean online = true;

    public Connector(String dataFile) {
        file = new File(dataFile);
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read server data " + dataFile, ex);
        }
        stripBlanks(doc.getDocumentElement());
        log.info("Server data loaded from " + file);
    }

    public void setOnline(boolean online) {
        this.online = online;
        log.info("Server is " + (online ? "online" : "offline"));
    }

    public Queue getQueue() {
        return queue;
    }

    public void ping() throws ConnectorException {
        if (!online) {
            throw new ConnectorException("Server is offline");
        }
    }

    public void sendEvent(Event... events) {
        for (Event e : events) {
            log.info("Event " + e.getType() + ": " + e.getText());
        }
    }

    public synchronized Response<Data> request(RequestData rd) throws IOException {
        checkOnline();
        Map<String, String> p = rd.getParams() != null ? rd.getParams() : Map.of();
        log.info("Request " + rd.getFunction() + ", service " + rd.getIdService() + ", params " + p);
        Response<Data> r = switch (String.valueOf(rd.getFunction())) {
            case "login" -> login(p.get("keeper.login"), p.get("keeper.password"));
            case "pin-recover" -> pinRecover(p.get("keeper.login"));
            case "check-number" -> checkNumber(rd.getIdService(), p.get("id1"));
            default -> new Response<>(1, 0, error("Неизвестная функция " + rd.getFunction()));
        };
        log.info("Reply " + r);
        return r;
    }

    synchronized void recordFraud() {
        record("frauds", "fraud");
        log.warn("Fraud report recorded");
    }

    private Response<Data> login(String login, String password) {
        Element acc = find("accounts", "account", "login", login);
        if (acc == null || !acc.getAttribute("password").equals(password)) {
            return new Response<>(0, 1, error("Неверный логин или пароль"));
        }
        List<Map<String, Object>> templates = new ArrayList<>();
        String currency = doc.getDocumentElement().getAttribute("currency");
        for (Element t : children(acc, "template")) {
            String code = t.getAttribute("code");
            Element parcel = parcel(code);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("#template", new InputElement("#template", "Шаблон", t.getAttribute("name")));
            m.put("id1", new InputElement("id1", "Код посылки", code));
            long sum = parcel != null ? toMinor(parcel.getAttribute("sum")) : 0;
            m.put("#sum", new TransactionSum(sum, 2, currency.isEmpty() ? "RUB" : currency));
            templates.add(m);
        }
        if (templates.isEmpty()) {
            return new Response<>(0, 5, error("Нет шаблонов"));
        }
        return new Response<>(0, 0, new Data(List.of(), new NestedData("templates", templates)));
    }

    private Response<Data> pinRecover(String login) {
        if (find("accounts", "account", "login", login) == null) {
            return new Response<>(0, 6, error("Учётная запись не найдена"));
        }
        log.info("Password of account " + login + " sent to " + login + " by SMS");
        return new Response<>(0, 0, new Data(List.of(), null));
    }

    private Response<Data> checkNumber(short serviceId, String code) {
        Element parcel = code != null ? parcel(code) : null;
        String reason = refusal(serviceId, parcel, code);
        List<InputElement> out = new ArrayList<>();
        if (reason == null && !"load".equals(kind(serviceId))) {
            out.add(new InputElement(CELL, "Ячейка", parcel.getAttribute("cell")));
            String sum = new BigDecimal(parcel.getAttribute("sum").trim()).setScale(2).toPlainString();
            out.add(new InputElement(SUM, "Сумма", sum));
        } else if (reason == null && freeCell() > 0) {
            out.add(new InputElement(CELL, "Ячейка", String.valueOf(freeCell())));
        } else {
            return new Response<>(0, 2, error(reason != null ? reason : "Нет свободной ячейки"));
        }
        return new Response<>(0, 0, new Data(out, null));
    }

    private String refusal(short serviceId, Element parcel, String code) {
        String kind = kind(serviceId);
        if (kind == null) {
            return "Неизвестная услуга " + serviceId;
        } else if (parcel == null) {
            return "Посылка не найдена: " + code;
        } else if ("load".equals(kind) && !"new".equals(parcel.getAttribute("state"))) {
            return "Посылка " + code + " уже загружена или выдана";
        } else if (!"load".equals(kind) && !"loaded".equals(parcel.getAttribute("state"))) {
            return "Посылки " + code + " нет в ячейках";
        }
        return null;
    }

    /** A group operation, a parcel paid in parts, hands its parcel out once. */
    public synchronized ProcessingResult process(Operation op) throws IOException {
        checkOnline();
        String code = op.getForm().get("id1");
        Element parcel = code != null ? parcel(code) : null;
        String reason = refusal(op.getServiceId(), parcel, code);
        ProcessingResult r;
        if (op.isCancelled()) {
            r = done();
        } else if (reason != null) {
            r = failed(reason);
        } else if ("load".equals(kind(op.getServiceId()))) {
            r = load(parcel, op.getForm().get(CELL));
        } else {
            String cell = parcel.getAttribute("cell");
            parcel.setAttribute("state", "collected");
            parcel.removeAttribute("cell");
            log.info("Parcel " + code + " collected from cell " + cell);
            r = done(new DataItem(CELL, cell));
        }
        String result = r.getType() + (r.getErrorText() != null ? ": " + r.getErrorText() : "");
        record("operations", "operation", "id", String.valueOf(op.getId()),
                "service", String.valueOf(op.getServiceId()), "code", String.valueOf(code),
                "sum", op.getSum() != null ? op.getSum().toString() : null,
                "cancelled", String.valueOf(op.isCancelled()), "result", result);
        log.info("Operation " + op.getId() + " processed: " + result);
        return r;
    }

    private ProcessingResult load(Element parcel, String cellValue) {
        int cell;
        try {
            cell = cellValue != null ? Integer.parseInt(cellValue.trim()) : freeCell();
        } catch (NumberFormatException ex) {
            return failed("Неверный номер ячейки: " + cellValue);
        }
        if (!freeCells().contains(cell)) {
            return failed("Ячейка " + cell + " недоступна");
        }
        parcel.setAttribute("state", "loaded");
        parcel.setAttribute("cell", String.valueOf(cell));
        log.info("Parcel " + parcel.getAttribute("code") + " loaded into cell " + cell);
        return done(new DataItem(CELL, String.valueOf(cell)));
    }

    private ProcessingResult done(DataItem... items) {
        return new ProcessingResult(ProcessingResultType.Ok, items, null);
    }

    private ProcessingResult failed(String text) {
        return new ProcessingResult(ProcessingResultType.Error, new DataItem[0], text);
    }

    private Data error(String text) {
        return new Data(List.of(new InputElement(ERROR_TEXT, "Ошибка", text)), null);
    }

    private void checkOnline() throws IOException {
        if (!online) {
            throw new IOException("No connection to the server");
        }
    }

    private String kind(short serviceId) {
        Element s = find("services", "service", "id", String.valueOf(serviceId));
        return s != null ? s.getAttribute("kind") : null;
    }

    private Element find(String section, String tag, String attr, String value) {
        for (Element e : children(section(section), tag)) {
            if (e.getAttribute(attr).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private Element parcel(String code) {
        for (Element p : children(section("parcels"), "parcel")) {
            if (p.getAttribute("code").equalsIgnoreCase(code.trim())) {
                return p;
            }
        }
        return null;
    }

    private TreeSet<Integer> freeCells() {
        TreeSet<Integer> free = new TreeSet<>();
        int count = Integer.parseInt(section("cells").getAttribute("count"));
        for (int i = 1; i <= count; i++) {
            free.add(i);
        }
        for (Element p : children(section("parcels"), "parcel")) {
            if ("loaded".equals(p.getAttribute("state"))) {
                free.remove(Integer.valueOf(p.getAttribute("cell")));
            }
        }
        return free;
    }

    private int freeCell() {
        return freeCells().stream().findFirst().orElse(-1);
    }

    private Element section(String name) {
        List<Element> l = children(doc.getDocumentElement(), name);
        if (!l.isEmpty()) {
            return l.get(0);
        }
        Element e = doc.createElement(name);
        doc.getDocumentElement().appendChild(e);
        return e;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> l = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                l.add((Element) n);
            }
        }
        return l;
    }

    private static long toMinor(String decimal) {
        return new BigDecimal(decimal.trim()).movePointRight(2).longValueExact();
    }

    /** Drops whitespace-only text so that saving re-indents cleanly. */
    private static void stripBlanks(Node node) {
        NodeList l = node.getChildNodes();
        for (int i = l.getLength() - 1; i >= 0; i--) {
            Node n = l.item(i);
            if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank()) {
                node.removeChild(n);
            } else {
                stripBlanks(n);
            }
        }
    }

    private void record(String section, String tag, String... attrs) {
        Element e = doc.createElement(tag);
        for (int i = 0; i < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                e.setAttribute(attrs[i], attrs[i + 1]);
            }
        }
        e.setAttribute("time", LocalDateTime.now().toString());
        section(section).appendChild(e);
        save();
    }

    private void save() {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + out,
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            log.error("Cannot save server data to " + file, ex);
        }
    }
}
