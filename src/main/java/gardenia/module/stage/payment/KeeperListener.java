package gardenia.module.stage.payment;

import gardenia.core.AppSumFormatter;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.hdw.bvr.oper.OperationListener;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.application.Platform;

import plfx.screen.pay.CommonSumScreen;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;

/**
 * Follows the cash put in and shows on the sum screen what is required, put in, the commission and
 * the change. With an operation sum the payment is fixed: the sum and its commission are paid, the
 * rest is change. Without one, what is put in pays the service less its commission.
 */
class KeeperListener implements OperationListener {

    private final BaseCashInOperation operation;
    private final Commission commission;
    private final Sum min;
    private final Sum max;
    private final Sum requireSum;
    private final Sum opr;
    private final CommonSumScreen sumScreen;
    private final boolean ignoreMinMaxCommission;
    private final Sum providerFee;

    KeeperListener(BaseCashInOperation operation, Commission commission, Service service, Sum min, Sum max,
            Sum requireSum, Sum opr, CommonSumScreen sumScreen, boolean ignoreMinMaxCommission, boolean allowReturn,
            Sum providerFee) {
        this.operation = operation;
        this.commission = commission;
        this.min = min;
        this.max = max;
        this.requireSum = requireSum;
        this.opr = opr;
        this.sumScreen = sumScreen;
        this.ignoreMinMaxCommission = ignoreMinMaxCommission;
        this.providerFee = providerFee;
    }

    @Override
    public void onUpdate(BaseCashInOperation op) {
        Platform.runLater(this::updateViews);
    }

    public void updateViews() {
        SumResult r = getResult();
        Map<String, String> views = new LinkedHashMap<>();
        views.put("To pay", AppSumFormatter.asStr(requireSum));
        views.put("Inserted", AppSumFormatter.asStr(r.getIn()));
        views.put("Commission", AppSumFormatter.asStr(r.getCommission()));
        views.put("Change", AppSumFormatter.asStr(r.getChange()));
        views.put("Maximum", AppSumFormatter.asStr(max));
        sumScreen.setViews(views);
        sumScreen.setNextEnabled(canPay());
    }

    public boolean isFixedSum() {
        return !opr.isEmpty();
    }

    /** Enough is in: the required sum for a fixed payment, else the minimum and its commission. */
    public boolean canPay() {
        Sum in = operation.getSum();
        return !in.isEmpty() && in.compareTo(isFixedSum() ? requireSum : BaseCommissionCalculator.calculate(min, commission, null, ignoreMinMaxCommission, providerFee)) >= 0;
    }

    public SumResult getResult() {
        Sum in = operation.getSum();
        Sum s0 = new Sum(0, in.getCurrency());
        Sum fee = providerFee == null ? s0 : providerFee;
        if (!canPay()) {
            return new SumResult(in, s0, s0, s0, s0, in, null);
        }
        if (isFixedSum()) {
            Sum comm = requireSum.subtract(opr).subtract(fee);
            return new SumResult(in, opr, comm, fee, s0, in.subtract(requireSum), null);
        }
        Sum out = in.subtract(fee);
        Sum comm = BaseCommissionCalculator.commission(out, commission, ignoreMinMaxCommission);
        out = out.subtract(comm);
        Sum change = s0;
        if (out.compareTo(max) > 0) {
            change = out.subtract(max);
            out = max;
        }
        return new SumResult(in, out, comm, fee, s0, change, null);
    }
}
