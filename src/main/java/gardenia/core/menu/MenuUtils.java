/*
 * Runs a MenuVisitor over the reference menu's groups, and derives an item's button state from its
 * group.
 */
package gardenia.core.menu;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.ServiceType;

public class MenuUtils {

    public static void processMenu(MenuVisitor visitor) {
        // Visits every group in reference order, hidden and blocked groups included.
        References.getGroups().forEach(visitor::visit);
    }

    /** An item takes the state of its group: blocked or hidden there, so is its button. */
    public static MenuItemState getState(MenuItem item) {
        ServiceType group = item.getGroup();
        if (group == null) {
            // An item with no group has no state.
            return null;
        }
        // Blocked is checked first, so a group that is both blocked and hidden gives Blocked.
        if (Boolean.TRUE.equals(group.getBlocked())) {
            return new MenuItemState(ButtonStatus.Blocked);
        }
        return new MenuItemState(group.isHidden() ? ButtonStatus.Hidden : ButtonStatus.Active);
    }
}
