/*
 * Builds receipt texts from an operation as printer jobs. Each receipt is made of a header (point,
 * time, id), one body per operation (service, fields, sum), a footer (commission, change, PIN)
 * and, last, a mark if the operation was cancelled. The operation's children decide whether the
 * result is one receipt or one per child.
 */
package gardenia.core.hdw.prt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.point.Point;

public class PrnUtils {

    /**
     * A group prints one receipt, or one per child when {@code printByOne}; each child prints its
     * own sum, and the group's commission and change print once, at the end.
     */
    public static List<PrinterJob> createPrinterJob(Operation op, boolean printByOne) {
        List<PrinterJob> jobs = new ArrayList<>();
        List<Operation> children = op.getChildren();
        if (children.isEmpty()) {
            // An operation without children prints as one receipt made of all four parts.
            jobs.add(new PrinterJob(name(op), header(op) + body(op) + footer(op) + mark(op)));
        } else if (printByOne) {
            // With three children this gives three jobs; the group's footer goes only after the
            // third child's body, and each job carries its own child's name and mark.
            for (int i = 0; i < children.size(); i++) {
                Operation c = children.get(i);
                String text = header(c) + body(c);
                if (i == children.size() - 1) {
                    text += footer(op);
                }
                jobs.add(new PrinterJob(name(c), text + mark(c)));
            }
        } else {
            // One receipt for the whole group: the group's header, every child's body, a Total
            // line with the group's sum, then the group's footer and mark.
            StringBuilder sb = new StringBuilder(header(op));
            children.forEach(c -> sb.append(body(c)));
            line(sb, "Total", op.getSum());
            jobs.add(new PrinterJob(name(op), sb + footer(op) + mark(op)));
        }
        return jobs;
    }

    private static String name(Operation op) {
        // An operation with id 42 gives the job name "receipt-42".
        return "receipt-" + op.getId();
    }

    private static String header(Operation op) {
        StringBuilder sb = new StringBuilder();
        Point p = References.getPoint();
        if (p != null) {
            sb.append(p.getName()).append('\n').append(p.getAddress()).append('\n');
        }
        // Uses the current time when the operation has none.
        Date time = op.getTime() != null ? op.getTime() : new Date();
        // A new SimpleDateFormat is made for each call, since one instance must not be shared
        // between threads.
        sb.append(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(time)).append('\n');
        line(sb, "Operation", op.getId());
        return sb.toString();
    }

    private static String body(Operation op) {
        StringBuilder sb = new StringBuilder("--------------------------------\n");
        line(sb, "Service", op.getServiceName());
        for (Map.Entry<String, String> v : op.getViews().entrySet()) {
            String title = op.getTitles().get(v.getKey());
            line(sb, title != null ? title : v.getKey(), v.getValue());
        }
        line(sb, "Sum", op.getSum());
        return sb.toString();
    }

    private static String footer(Operation op) {
        StringBuilder sb = new StringBuilder();
        line(sb, "Commission", op.getCommission());
        // Change lines print only for a non-null, non-empty change.
        if (op.getChange() != null && !op.getChange().isEmpty()) {
            line(sb, "Change", op.getChange());
            line(sb, "Change to", route(op.getPaybackType()));
        }
        line(sb, "PIN", op.getPinCode());
        // The PIN line itself is already skipped by line when the PIN is null; this keeps the
        // nominal from printing without a PIN.
        if (op.getPinCode() != null) {
            line(sb, "PIN nominal", op.getPinCodeNominal());
        }
        return sb.toString();
    }

    private static String mark(Operation op) {
        return op.isCancelled() ? "CANCELLED\n" : "";
    }

    private static String route(int paybackType) {
        // Only the single values 1, 2, 4 and 8 have a name; any other value, combined values such
        // as 5 included, prints "none".
        return switch (paybackType) {
            case 1 -> "PIN";
            case 2 -> "service";
            case 4 -> "cash";
            case 8 -> "mobile";
            default -> "none";
        };
    }

    private static void line(StringBuilder sb, String title, Object value) {
        // A null value drops the whole line, so missing fields leave no empty title.
        if (value != null) {
            sb.append(title).append(": ").append(value).append('\n');
        }
    }
}
