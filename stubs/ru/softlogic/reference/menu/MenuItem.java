/* Stand-in for the maker's reference-data library: a service's button in a menu group. */
package ru.softlogic.reference.menu;

import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;

public class MenuItem {
    private final Service service;
    private final ServiceType group;
    private final boolean ignoreMinMaxCommission;
    private final Commission commission;

    public MenuItem(Service service, ServiceType group, boolean ignoreMinMaxCommission, Commission commission) {
        this.service = service;
        this.group = group;
        this.ignoreMinMaxCommission = ignoreMinMaxCommission;
        this.commission = commission;
    }

    public Service getService() { return service; }
    public ServiceType getGroup() { return group; }
    public boolean isIgnoreMinMaxCommission() { return ignoreMinMaxCommission; }
    public Commission getCommission() { return commission; }
}
