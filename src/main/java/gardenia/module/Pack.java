/*
 * Holds one session's payments together with the limits, the computed sum result, the cancellation
 * flag and the change route that later stages read. Each pack takes its id from a static counter
 * seeded with the clock time and raised by one per pack. PackUtility uses this id for the
 * operation and the id plus one for a change operation. The payment module keeps a copy, made by
 * copy, of the pack as it came in while it works on the live pack.
 */
package gardenia.module;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.cash.Sum;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.SumResult;

/**
 * The payments of one session with their limits, result and change route.
 */
public class Pack {

    /**
     * Shared by all packs. Each constructor raises it by one before taking it, so with a seed of
     * 1000 the first two packs get ids 1001 and 1002.
     */
    private static long lastId = System.currentTimeMillis();

    private final long id;
    private final Service service;
    private List<Payment> payments = new ArrayList<>();
    private Sum minSum;
    private Sum maxSum;
    private Sum maxDepositSum;
    private Sum operationSum;
    private SumResult sumResult;
    private FraudControlRule fraudControlRule;
    private boolean zeroAmount;
    private boolean fixedSum;
    private boolean fraud;
    private boolean cancelled;
    private int paybackType;
    private String pinCode;
    private String sumDistributionType;

    public Pack(Service service) {
        this.id = ++lastId;
        this.service = service;
    }

    /** A copy whose payments can change without touching this pack. */
    public Pack copy() {
        // The copy gets a fresh id from the counter, and only the payments and the four limit sums
        // carry over. sumResult, the flags, the change route, the PIN, the fraud rule and the
        // distribution type start at their defaults.
        Pack p = new Pack(service);
        p.payments = new ArrayList<>();
        // Each payment is copied on its own, so keys put into the copy's payment maps do not
        // change this pack's maps, though the value objects inside them are shared.
        payments.forEach(pm -> p.payments.add(pm.copy()));
        p.minSum = minSum;
        p.maxSum = maxSum;
        p.maxDepositSum = maxDepositSum;
        p.operationSum = operationSum;
        return p;
    }

    public long getId() {
        return id;
    }

    public Service getService() {
        return service;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public Sum getMinSum() {
        return minSum;
    }

    public void setMinSum(Sum minSum) {
        this.minSum = minSum;
    }

    public Sum getMaxSum() {
        return maxSum;
    }

    public Sum getMaxDepositSum() {
        return maxDepositSum;
    }

    /** Kept apart from the plain minimum: the input module sets only that one. */
    public Sum getMinSumWithNoteLimit() {
        return minSum;
    }

    public void setOperationSum(Sum operationSum) {
        this.operationSum = operationSum;
    }

    public SumResult getSumResult() {
        return sumResult;
    }

    public void setSumResult(SumResult sumResult) {
        this.sumResult = sumResult;
    }

    public void setFraudControlRule(FraudControlRule fraudControlRule) {
        this.fraudControlRule = fraudControlRule;
    }

    public boolean isZeroAmount() {
        return zeroAmount;
    }

    public void setZeroAmount(boolean zeroAmount) {
        this.zeroAmount = zeroAmount;
    }

    public void setFixedSum(boolean fixedSum) {
        this.fixedSum = fixedSum;
    }

    public void setFraud(boolean fraud) {
        this.fraud = fraud;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** The change route: 0 none yet, 1 PIN, 2 service, 4 cash, 8 mobile. */
    public int getPaybackType() {
        return paybackType;
    }

    public void setPaybackType(int paybackType) {
        this.paybackType = paybackType;
    }

    /** 0 is cash, the only way this kiosk takes money. */
    public int getPaymentType() {
        return 0;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setSumDistributionType(String sumDistributionType) {
        this.sumDistributionType = sumDistributionType;
    }

    public boolean isPrintByOne() {
        // A missing property parses as false; the value must be a String or the cast throws.
        return Boolean.parseBoolean((String) service.getProperties().get("print.by.one"));
    }

    public boolean isAllowReturn() {
        return true;
    }

    public Sum getProviderFee() {
        return null;
    }

    @Override
    public String toString() {
        return "Pack{id=" + id + ", service=" + service.getId() + ", payments=" + payments + ", minSum=" + minSum
                + ", sumResult=" + sumResult + ", zeroAmount=" + zeroAmount + ", paybackType=" + paybackType + '}';
    }
}
