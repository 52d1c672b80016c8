/* Stand-in for the maker's GUI library: receives a dialog's answer. */
package plfx.shell2.dialog;

/**
 * Told the value of the touched dialog button, or -1 when the dialog timed out (JavaFX thread).
 */
@FunctionalInterface
public interface DialogListener {

    void onAction(int actionId);
}
