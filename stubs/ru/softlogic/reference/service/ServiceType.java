/* Stand-in for the maker's reference-data library: a menu group. */
package ru.softlogic.reference.service;

import java.util.ArrayList;
import java.util.List;
import ru.softlogic.reference.menu.MenuItem;

public class ServiceType {
    private final String name;
    private final String label;
    private final boolean hidden;
    private final Boolean blocked;
    private final List<MenuItem> items = new ArrayList<>();

    public ServiceType(String name, String label, boolean hidden, Boolean blocked) {
        this.name = name;
        this.label = label;
        this.hidden = hidden;
        this.blocked = blocked;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public boolean isHidden() { return hidden; }
    public Boolean getBlocked() { return blocked; }
    public List<MenuItem> getItems() { return items; }
}
