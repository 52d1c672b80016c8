package gardenia.core.menu;

import ru.softlogic.reference.service.ServiceType;

/**
 * Walks the menu, a group at a time.
 */
public interface MenuVisitor {

    void visit(ServiceType group);
}
