/*
 * Kept by MenuUtils.processMenu for the first group whose label equals the given label; null if
 * none matches.
 */
package gardenia.core.menu;

import ru.softlogic.reference.service.ServiceType;

/**
 * Finds the first group with a label.
 */
public class GroupByLabelVisitor implements MenuVisitor {

    private final String label;
    private ServiceType serviceType;

    public GroupByLabelVisitor(String label) {
        this.label = label;
    }

    @Override
    public void visit(ServiceType group) {
        // The null check keeps the first match, so later groups with the same label are ignored;
        // label must not be null, as equals is called on it.
        if (serviceType == null && label.equals(group.getLabel())) {
            serviceType = group;
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
