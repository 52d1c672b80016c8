/* Stand-in for the maker's GUI library: a dialog button, its label and the value it answers. */
package plfx.screen.popup.dialog;

public class DialogButton {

    private final String text;
    private final int value;

    /** The stand-in shows text only: image and style are not used. */
    public DialogButton(String text, String image, String style, int value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
