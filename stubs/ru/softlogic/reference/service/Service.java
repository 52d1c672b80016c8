/* Stand-in for the maker's reference-data library: a service, from its element in reference.xml. */
package ru.softlogic.reference.service;

import java.util.Collections;
import java.util.Map;
import ru.softlogic.cash.Sum;
import ru.softlogic.provider.ProviderType;
import ru.softlogic.reference.point.Dealer;

public class Service {
    private final short id;
    private final Map<String, String> attrs;
    private final Map<String, Object> properties;
    private final Dealer provider;

    public Service(Map<String, String> attrs, Map<String, Object> properties, Dealer provider) {
        this.id = Short.parseShort(attrs.get("id"));
        this.attrs = Map.copyOf(attrs);
        this.properties = Collections.unmodifiableMap(properties);
        this.provider = provider;
    }

    private int num(String name) {
        String v = attrs.get(name);
        return v == null || v.isBlank() ? 0 : Integer.parseInt(v.trim());
    }

    private Sum sum(String name) {
        return Sum.parse(attrs.get(name), getCurrency());
    }

    public short getId() { return id; }
    public String getName() { return attrs.get("name"); }
    public String getImage() { return attrs.get("image"); }
    public Map<String, Object> getProperties() { return properties; }
    public Dealer getProvider() { return provider; }
    public String getCurrency() { return attrs.getOrDefault("currency", "RUB"); }

    public ProviderType getProviderType() {
        return ProviderType.valueOf(attrs.getOrDefault("providerType", ProviderType.Common.name()));
    }

    public Sum getMinSum() { return sum("min"); }
    public Sum getMaxSum() { return sum("max"); }
    public Sum getMaxInputSum() { return sum("maxInput"); }
    public Sum getDivideSum() { return sum("divideSum"); }
    public Sum getDivideSumFrom() { return sum("divideSumFrom"); }
    public Sum getDivideSumTo() { return sum("divideSumTo"); }
    public Sum getNotTakeMoneyReachesAmount() { return sum("notTakeMoneyReachesAmount"); }

    public Boolean getGpDivComm() {
        return attrs.containsKey("gpDivComm") ? Boolean.valueOf(attrs.get("gpDivComm")) : null;
    }

    /** Bit 0: cash input, bit 1: cashback card. */
    public int getPaymentSchemaFlags() { return num("paymentSchemaFlags"); }

    /** Flag 8: no exit while depositing. */
    public boolean isFlagExist(long flag) { return (num("flags") & flag) == flag; }

    /** Change routes allowed: bits 1 PIN, 2 service, 4 cash, 8 mobile. */
    public int getChangeTypes() { return num("changeTypes"); }

    public Short getDonateServiceId() {
        return attrs.containsKey("donateServiceId") ? Short.valueOf(attrs.get("donateServiceId")) : null;
    }

    public int getFraudRuleId() { return num("fraudRuleId"); }

    public String getForm() { return attrs.get("form"); }

    public String getPaymentModule() { return attrs.get("paymentModule"); }
    public String getProcessingModule() { return attrs.get("processingModule"); }
    public String getEndingModule() { return attrs.get("endingModule"); }

    @Override
    public String toString() {
        return "Service[id=" + id + ", name=" + getName() + ", min=" + getMinSum() + ", max=" + getMaxSum()
                + ", changeTypes=" + getChangeTypes() + ", properties=" + properties + "]";
    }
}
