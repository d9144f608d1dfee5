package com;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats an article's publication time (unix seconds) as "HH:mm, d MMMM" for the lists. */
public final class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {
    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    public String format(long unixSeconds) {
        return new SimpleDateFormat("HH:mm, d MMMM", new Locale("ru")).format(new Date(unixSeconds * 1000L));
    }
}
