package com;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the lists and the article show them; takes seconds or milliseconds. */
public final class DateFormatter {
    private static DateFormatter instance;

    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    public String format(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm", new Locale("ru")).format(new Date(millis));
    }
}
