package com;

import android.util.Log;

/** Writes caught errors to the log. */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void report(Throwable e) {
        Log.e(TAG, "error", e);
    }
}
