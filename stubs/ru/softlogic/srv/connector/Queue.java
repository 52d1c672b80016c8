/* Stand-in for the maker's processing server queue: only passes fraud reports to the server. */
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
