package ru.belrolia.reader4.event;

/** The base state load has ended; status 2 means loaded, any other status a failure. */
public class DoFinish extends BaseEvent {
    private final int statusCode;

    public DoFinish(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
