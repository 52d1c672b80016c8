/* Stand-in for the maker's GUI library: told the touched dialog button's value, or -1 on timeout. */
package plfx.shell2.dialog;

@FunctionalInterface
public interface DialogListener {

    void onAction(int actionId);
}
