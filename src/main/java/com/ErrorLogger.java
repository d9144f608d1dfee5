package com;

/** Logs caught errors (the same log as ErrorReporter). */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        ErrorReporter.log(e);
    }
}
