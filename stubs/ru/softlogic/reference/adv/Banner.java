/* Stand-in for the maker's reference-data library: a banner, linked to a service id or a group label. */
package ru.softlogic.reference.adv;

public class Banner {
    private final Short idReferService;
    private final String label;
    private final String text;

    public Banner(Short idReferService, String label, String text) {
        this.idReferService = idReferService;
        this.label = label;
        this.text = text;
    }

    public Short getIdReferService() { return idReferService; }
    public String getLabel() { return label; }
    public String getText() { return text; }
}
