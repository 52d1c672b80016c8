/* Stand-in for the maker's processing server queue: it only takes the terminal's fraud reports, which the
 * in-process server records in its data file. */
package ru.softlogic.srv.connector;

public class Queue {

    private final Connector connector;

    Queue(Connector connector) {
        this.connector = connector;
    }

    public void onFraudDetect() {
        connector.recordFraud();
    }
}
