package ru.belrolia.reader4.event;

/**
 * The base state load one caller started has ended. The caller keeps the instance it handed to the
 * task and handles only that one; status 2 means loaded.
 */
public class BaseStateEvent extends BaseEvent {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
