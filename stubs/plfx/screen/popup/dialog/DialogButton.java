/* Stand-in for the maker's GUI library: a button of a dialog. */
package plfx.screen.popup.dialog;

/**
 * A dialog button: its label and the action value the dialog answers when it is touched.
 */
public class DialogButton {

    private final String text;
    private final String image;
    private final String style;
    private final int value;

    /**
     * @param image an image name ("" for none; the stand-in shows text only)
     * @param style an extra style class ("" for none)
     */
    public DialogButton(String text, String image, String style, int value) {
        this.text = text;
        this.image = image;
        this.style = style;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getStyle() {
        return style;
    }

    public int getValue() {
        return value;
    }
}
