/* Stand-in for the maker's reference-data library: the provider (dealer) of a service. */
package ru.softlogic.reference.point;

/** A dealer: id and name. */
public class Dealer {
    private final short id;
    private final String name;

    public Dealer(short id, String name) {
        this.id = id;
        this.name = name;
    }

    public short getId() { return id; }
    public String getName() { return name; }
}
