/* Stand-in for the maker's hardware currency library: a denomination (type 0: note; major units). */
package ru.softlogic.hardware.currency;

public final class Denomination {
    private final int id;
    private final int type;
    private final int nominal;
    private final String currency;

    public Denomination(int id, int type, int nominal, String currency) {
        this.id = id;
        this.type = type;
        this.nominal = nominal;
        this.currency = currency;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int getNominal() { return nominal; }
    public String getCurrency() { return currency; }
}
