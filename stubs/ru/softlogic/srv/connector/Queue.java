/* Stand-in for the maker's processing server queue: here it only takes the terminal's fraud reports
 * and has the in-process server record them. */
package ru.softlogic.srv.connector;

/** The connector's outgoing queue of terminal reports. */
public class Queue {

    private final Connector connector;

    Queue(Connector connector) {
        this.connector = connector;
    }

    /** Reports a detected fraud attempt to the server, which records it in its data file. */
    public void onFraudDetect() {
        connector.recordFraud();
    }
}
