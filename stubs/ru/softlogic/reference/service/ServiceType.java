/* Stand-in for the maker's reference-data library: a group of the menu. */
package ru.softlogic.reference.service;

import java.util.ArrayList;
import java.util.List;
import ru.softlogic.reference.menu.MenuItem;

/** A menu group: id, name, label (for banners), hidden and blocked marks, and its items in order. */
public class ServiceType {
    private final long id;
    private final String name;
    private final String label;
    private final boolean hidden;
    private final Boolean blocked;
    private final List<MenuItem> items = new ArrayList<>();

    public ServiceType(long id, String name, String label, boolean hidden, Boolean blocked) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.hidden = hidden;
        this.blocked = blocked;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getLabel() { return label; }
    public boolean isHidden() { return hidden; }
    public Boolean getBlocked() { return blocked; }

    /** The group's items; the loader fills it. */
    public List<MenuItem> getItems() { return items; }
}
