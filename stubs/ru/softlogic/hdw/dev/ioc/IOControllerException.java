/* Stand-in for the maker's IO controller driver: the error of a failed door command. */
package ru.softlogic.hdw.dev.ioc;

public class IOControllerException extends Exception {

    public IOControllerException(String message) {
        super(message);
    }
}
