/* Stand-in for the maker's reference-data library: the provider (dealer) of a service. */
package ru.softlogic.reference.point;

public class Dealer {
    private final short id;

    public Dealer(short id) { this.id = id; }
    public short getId() { return id; }
}
