/* Stand-in for the maker's input model library: a screen cannot be set up from its description. */
package ru.softlogic.input.model.field;

public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }
}
