package com;

/** Set when a feed load has to be repeated on the main screen's next resume. */
public final class LoadingState {
    public static boolean isLoading;

    private LoadingState() {
    }
}
