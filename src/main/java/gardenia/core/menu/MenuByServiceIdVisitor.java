/*
 * Searches every group's items and keeps the first item whose service id matches.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * Finds the first menu item of a service.
 */
public class MenuByServiceIdVisitor implements MenuVisitor {

    private final short serviceId;
    private MenuItem menuItem;

    public MenuByServiceIdVisitor(short serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void visit(ServiceType group) {
        for (MenuItem item : group.getItems()) {
            // The loop continues after a match, but the null check stops later items from
            // replacing the one found.
            if (menuItem == null && item.getService().getId() == serviceId) {
                menuItem = item;
            }
        }
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
}
