/* Stand-in for the maker's form parser library: a form file is missing or malformed. */
package ru.softlogic.parser;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
