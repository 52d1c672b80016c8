package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * Walks the menu: each group, then each of its items.
 */
public interface MenuVisitor {

    void visitGroup(ServiceType group);

    void visitItem(MenuItem item);
}
