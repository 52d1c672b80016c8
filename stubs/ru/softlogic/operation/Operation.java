/* Stand-in for the maker's operation library: a payment operation (a group's parts are its children). */
package ru.softlogic.operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.service.comission.SumResult;

public class Operation {
    private long id;
    private short serviceId;
    private String serviceName;
    private Long groupId;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final Map<String, String> views = new LinkedHashMap<>();
    private final Map<String, String> titles = new LinkedHashMap<>();
    private final Map<String, InputElement> inputElements = new LinkedHashMap<>();
    private Sum sum;
    private Sum commission;
    private Sum change;
    private int paybackType;
    private String pinCode;
    private String pinCodeNominal;
    private Map<Integer, Integer> keeper;
    private SumResult sumResult;
    private boolean cancelled;
    private final List<Operation> children = new ArrayList<>();
    private Date time;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public short getServiceId() { return serviceId; }
    public void setServiceId(short serviceId) { this.serviceId = serviceId; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public Map<String, String> getForm() { return form; }
    public Map<String, String> getViews() { return views; }
    public Map<String, String> getTitles() { return titles; }
    public Map<String, InputElement> getInputElements() { return inputElements; }
    public Sum getSum() { return sum; }
    public void setSum(Sum sum) { this.sum = sum; }
    public Sum getCommission() { return commission; }
    public void setCommission(Sum commission) { this.commission = commission; }
    public Sum getChange() { return change; }
    public void setChange(Sum change) { this.change = change; }

    /** The change route: 1 PIN, 2 service, 4 cash, 8 mobile, 0 none. */
    public int getPaybackType() { return paybackType; }
    public void setPaybackType(int paybackType) { this.paybackType = paybackType; }
    public String getPinCode() { return pinCode; }
    public void setPinCode(String pinCode) { this.pinCode = pinCode; }
    public String getPinCodeNominal() { return pinCodeNominal; }
    public void setPinCodeNominal(String pinCodeNominal) { this.pinCodeNominal = pinCodeNominal; }

    /** Inserted notes: nominal in major units to count. */
    public Map<Integer, Integer> getKeeper() { return keeper; }
    public void setKeeper(Map<Integer, Integer> keeper) { this.keeper = keeper; }
    public SumResult getSumResult() { return sumResult; }
    public void setSumResult(SumResult sumResult) { this.sumResult = sumResult; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public List<Operation> getChildren() { return children; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }

    @Override
    public String toString() {
        return "Operation[id=" + id + ", service=" + serviceId + " " + serviceName + ", sum=" + sum
                + ", commission=" + commission + ", change=" + change + ", payback=" + paybackType
                + (cancelled ? ", cancelled" : "") + ", form=" + form
                + (children.isEmpty() ? "" : ", children=" + children) + "]";
    }
}
