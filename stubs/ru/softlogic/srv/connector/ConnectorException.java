/* Stand-in for the maker's processing server connector: the error of a failed server check. */
package ru.softlogic.srv.connector;

public class ConnectorException extends Exception {

    public ConnectorException(String message) {
        super(message);
    }
}
