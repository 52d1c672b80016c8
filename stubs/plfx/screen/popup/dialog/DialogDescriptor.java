/* Stand-in for the maker's GUI library: everything a dialog shows. */
package plfx.screen.popup.dialog;

public class DialogDescriptor {

    private final String id;
    private final String text;
    private final String kind;
    private final int timeout;
    private final DialogButton[] buttons;
    private final int defaultButton;

    /** kind: "error", "success" or "info"; timeout in seconds, 0 for none; source, layout and skin are not used. */
    public DialogDescriptor(String id, String source, String text, String layout, String kind,
            int timeout, DialogButton[] buttons, int defaultButton, String skin) {
        this.id = id;
        this.text = text;
        this.kind = kind;
        this.timeout = timeout;
        this.buttons = buttons == null ? new DialogButton[0] : buttons.clone();
        this.defaultButton = defaultButton;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getKind() {
        return kind;
    }

    public int getTimeout() {
        return timeout;
    }

    public DialogButton[] getButtons() {
        return buttons.clone();
    }

    public int getDefaultButton() {
        return defaultButton;
    }
}
