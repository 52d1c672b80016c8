/* Stand-in for the maker's input model library: a screen could not be set up. */
package ru.softlogic.input.model.field;

/**
 * Thrown when a screen cannot be initialised from its description.
 */
public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }

    public InitException(String message, Throwable cause) {
        super(message, cause);
    }
}
