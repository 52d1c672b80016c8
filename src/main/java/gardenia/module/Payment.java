/*
 * One payment of a pack: its entered data keyed by field, the part of the pack's paid sum assigned
 * to it, its own requested sum and its group id. PackUtility reads operationSum to split the paid
 * sum, writes sumOut, and walks data to build operations.
 */
package gardenia.module;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.cash.Sum;

/**
 * One payment of a pack: the data entered for it and its sums.
 */
public class Payment {

    /**
     * Insertion order is kept, and entries become an operation's input elements, form and views in
     * that order.
     */
    private Map<String, Object> data = new LinkedHashMap<>();
    private Sum sumOut;
    private Sum operationSum;
    private Long groupId;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Sum getSumOut() {
        return sumOut;
    }

    public void setSumOut(Sum sumOut) {
        this.sumOut = sumOut;
    }

    public Sum getOperationSum() {
        return operationSum;
    }

    public void setOperationSum(Sum operationSum) {
        this.operationSum = operationSum;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    Payment copy() {
        Payment p = new Payment();
        // A new map with the same values, so putting keys into the copy leaves the original alone
        // while the value objects stay shared.
        p.data = new LinkedHashMap<>(data);
        p.sumOut = sumOut;
        p.operationSum = operationSum;
        p.groupId = groupId;
        return p;
    }

    @Override
    public String toString() {
        return "Payment{data=" + data + ", sumOut=" + sumOut + ", operationSum=" + operationSum + '}';
    }
}
