/* Stand-in for the maker's reference-data library: an advertising banner. */
package ru.softlogic.reference.adv;

/** A banner: it refers to a service (by id) or to a menu group (by label). */
public class Banner {
    private final Short idReferService;
    private final String label;
    private final String text;
    private final String image;

    public Banner(Short idReferService, String label, String text, String image) {
        this.idReferService = idReferService;
        this.label = label;
        this.text = text;
        this.image = image;
    }

    public Short getIdReferService() { return idReferService; }
    public String getLabel() { return label; }
    public String getText() { return text; }
    public String getImage() { return image; }
}
