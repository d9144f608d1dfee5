package com;

/** A row holding resources (an ad and its listeners) that it lets go of when closed. */
public interface ClosableHolder {
    void close();
}
