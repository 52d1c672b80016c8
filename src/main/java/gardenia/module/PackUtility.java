package gardenia.module;

import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.operation.Operation;
import ru.softlogic.service.comission.SumResult;

/**
 * Works on packs: cancelling, splitting and turning them into operations for the server and the
 * receipt.
 */
public class PackUtility {

    private static final Logger log = Logger.getLogger(PackUtility.class);

    /** An element with this flag goes to the server only. */
    public static final int FLAG_SERVER_ONLY = 2;
    /** An element with this flag goes to the receipt only. */
    public static final int FLAG_PRINT_ONLY = 4;

    public static void printPack(String title, Pack pack) {
        log.info(title + ": " + pack);
    }

    public static String getToken(Pack pack) {
        return "pack-" + pack.getId();
    }

    /** Nothing is paid: all that was put in becomes change. */
    public static void cancelPack(Pack pack) {
        pack.setCancelled(true);
        Sum s0 = FinUtils.createVoidSum();
        SumResult r = pack.getSumResult();
        Sum in = r == null || r.getIn() == null ? s0 : r.getIn();
        pack.setSumResult(new SumResult(in, s0, s0, s0, s0, in, r == null ? null : r.getComment()));
        pack.getPayments().forEach(p -> p.setSumOut(s0));
    }

    /**
     * Cancels a pack after it went online: the cancelled operation, and the change operation that
     * pays back what was put in, when there is any.
     */
    public static Pair<Operation, Operation> cancelOnlinePack(Pack pack) {
        cancelPack(pack);
        Session.getPaymentEndingState().setCancel(true);
        Operation op = pack.getPayments().size() > 1 ? convertGroup(pack) : convert(pack);
        Operation change = null;
        Sum ch = pack.getSumResult().getChange();
        if (!ch.isEmpty()) {
            change = new Operation();
            change.setId(pack.getId() + 1);
            change.setServiceId(pack.getService().getId());
            change.setServiceName(pack.getService().getName());
            change.setTime(new Date());
            change.setChange(ch);
            change.setSumResult(pack.getSumResult());
        }
        return new Pair<>(op, change);
    }

    public static void setGroupIds(List<Payment> payments) {
        long groupId = System.currentTimeMillis();
        payments.forEach(p -> p.setGroupId(groupId));
    }

    /** The payments' own sums, or null when any of them has none. */
    public static List<Sum> getPaymentSums(List<Payment> payments) {
        List<Sum> sums = new ArrayList<>();
        for (Payment p : payments) {
            if (p.getOperationSum() == null || p.getOperationSum().isEmpty()) {
                return null;
            }
            sums.add(p.getOperationSum());
        }
        return sums;
    }

    /** Fills each payment up to its own sum in turn; the last one takes what is left. */
    public static void distributeSum(Pack pack, SumResult result) {
        Sum left = result.getOut();
        List<Payment> payments = pack.getPayments();
        for (int i = 0; i < payments.size(); i++) {
            Payment p = payments.get(i);
            Sum part = left;
            if (i < payments.size() - 1 && p.getOperationSum() != null && p.getOperationSum().compareTo(left) < 0) {
                part = p.getOperationSum();
            }
            p.setSumOut(part);
            left = left.subtract(part);
        }
    }

    public static Operation convert(Pack pack) {
        Operation op = convert(pack, pack.getPayments().get(0));
        op.setSum(pack.getPayments().get(0).getSumOut());
        return op;
    }

    /**
     * One operation for the pack, with a child per payment. Payments split by a divide sum get
     * their part of the sum paid here.
     */
    public static Operation convertGroup(Pack pack) {
        if (pack.getSumResult() != null && pack.getPayments().stream().anyMatch(p -> p.getSumOut() == null)) {
            distributeSum(pack, pack.getSumResult());
        }
        Operation op = convert(pack, pack.getPayments().get(0));
        Sum total = FinUtils.createVoidSum();
        for (Payment p : pack.getPayments()) {
            Operation child = convert(pack, p);
            child.setSum(p.getSumOut());
            child.setGroupId(p.getGroupId());
            op.getChildren().add(child);
            total = p.getSumOut() == null ? total : total.add(p.getSumOut());
        }
        op.setSum(total);
        op.setGroupId(pack.getPayments().get(0).getGroupId());
        return op;
    }

    private static Operation convert(Pack pack, Payment payment) {
        Operation op = new Operation();
        op.setId(pack.getId());
        op.setServiceId(pack.getService().getId());
        op.setServiceName(pack.getService().getName());
        op.setTime(new Date());
        op.setCancelled(pack.isCancelled());
        op.setPaybackType(pack.getPaybackType());
        SumResult r = pack.getSumResult();
        op.setSumResult(r);
        if (r != null) {
            op.setCommission(r.getCommission());
            op.setChange(r.getChange());
        }
        if (pack.getPinCode() != null) {
            op.setPinCode(pack.getPinCode());
            op.setPinCodeNominal(r == null ? "" : r.getChange().toString());
        }
        for (Map.Entry<String, Object> e : payment.getData().entrySet()) {
            if (e.getValue() instanceof InputElement) {
                InputElement ie = (InputElement) e.getValue();
                String value = ie.getValue() == null ? "" : ie.getValue();
                op.getInputElements().put(e.getKey(), ie);
                op.getTitles().put(e.getKey(), ie.getTitle());
                if ((ie.getFlags() & FLAG_PRINT_ONLY) == 0) {
                    op.getForm().put(e.getKey(), value);
                }
                if ((ie.getFlags() & FLAG_SERVER_ONLY) == 0) {
                    op.getViews().put(e.getKey(), value);
                }
            }
        }
        return op;
    }

    /** The notes in the keeper: nominal in major units to count. */
    public static Map<Integer, Integer> getInKeeper(NewKeeper2 keeper) {
        Map<Integer, Integer> notes = new LinkedHashMap<>();
        for (Map.Entry<CashUnit, Integer> e : keeper.getInputMap().entrySet()) {
            notes.merge(e.getKey().getNominal().getValue(), e.getValue(), Integer::sum);
        }
        return notes;
    }

    /** The change is what the keeper holds beyond the sum paid and the commission. */
    public static void setChange(Operation op, NewKeeper2 keeper) {
        SumResult r = op.getSumResult();
        if (r == null || keeper.isEmpty()) {
            return;
        }
        Sum change = keeper.getSum().subtract(r.getOut()).subtract(r.getCommission());
        if (change.getValue() >= 0) {
            op.setChange(change);
        }
    }
}
