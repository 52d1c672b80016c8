/* Stand-in for the maker's GUI library: a screen type cannot be created. */
package plfx.screen;

/**
 * A screen type is unknown (it has no skin file) or its skin file is broken.
 */
public class ScreenCreateException extends Exception {

    public ScreenCreateException(String message) {
        super(message);
    }

    public ScreenCreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
