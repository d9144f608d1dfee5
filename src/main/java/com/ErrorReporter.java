package com;

import android.util.Log;

/** Stand-in for the error-reporting service (an outside service): reports errors the app catches and goes on from to the log. */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, "reported", error);
    }

    public static void reportError(Throwable error) {
        report(error);
    }

    public static void log(Throwable error) {
        Log.w(TAG, "logged", error);
    }
}
