/* Stand-in for the maker's form parser library: a form file could not be read. */
package ru.softlogic.parser;

/**
 * A form file is missing or malformed.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
