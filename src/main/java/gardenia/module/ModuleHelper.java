package gardenia.module;

import java.util.Map;

import ru.softlogic.reference.References;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.service.Service;

public class ModuleHelper {

    /** Copies every entry of src over dst. */
    public static void fillStore(Map<String, Object> src, Map<String, Object> dst) {
        if (src != null && dst != null && src != dst) {
            dst.putAll(src);
        }
    }

    /** The fraud control rule that the service names, or null. */
    public static FraudControlRule getFraudControlRule(short serviceId) {
        Service s = References.getService(serviceId);
        return s == null ? null : References.getFraudControlRule(s.getFraudRuleId());
    }
}
