/* Stand-in for the maker's GUI library: a screen type is unknown (no skin file) or its skin file is broken. */
package plfx.screen;

public class ScreenCreateException extends Exception {

    public ScreenCreateException(String message) {
        super(message);
    }

    public ScreenCreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
