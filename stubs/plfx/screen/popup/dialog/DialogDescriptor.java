/* Stand-in for the maker's GUI library: everything a dialog shows. */
package plfx.screen.popup.dialog;

/**
 * A dialog's id, text, layout, kind ("error", "success", "info"), timeout in seconds (0: none),
 * buttons and default button value.
 */
public class DialogDescriptor {

    private final String id;
    private final String source;
    private final String text;
    private final String layout;
    private final String kind;
    private final int timeout;
    private final DialogButton[] buttons;
    private final int defaultButton;
    private final String skin;

    public DialogDescriptor(String id, String source, String text, String layout, String kind,
            int timeout, DialogButton[] buttons, int defaultButton, String skin) {
        this.id = id;
        this.source = source;
        this.text = text;
        this.layout = layout;
        this.kind = kind;
        this.timeout = timeout;
        this.buttons = buttons == null ? new DialogButton[0] : buttons.clone();
        this.defaultButton = defaultButton;
        this.skin = skin;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public String getLayout() {
        return layout;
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

    /** The value of the button that Enter presses (none when no button has it). */
    public int getDefaultButton() {
        return defaultButton;
    }

    public String getSkin() {
        return skin;
    }
}
