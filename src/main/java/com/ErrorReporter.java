package com;

import android.util.Log;

/** Reports caught errors to the log. */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void reportError(Throwable e) {
        report(e);
    }

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e.getMessage()), e);
    }
}
