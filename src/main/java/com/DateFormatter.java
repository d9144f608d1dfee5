package com;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats publication times (Unix seconds) the way lists show them: the time alone for today, the day,
 * month and time otherwise, the year too for another year. "Today" is judged against the last time saved
 * (the moment the data was loaded), else the clock.
 */
public final class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();
    private static final Locale RU = new Locale("ru");

    private long referenceMillis;

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    /** Keeps the moment data was loaded: time in units of 1/unit seconds (1000 for milliseconds). */
    public synchronized void saveTime(long time, long unit) {
        referenceMillis = unit == 0 ? 0 : time * 1000 / unit;
    }

    public synchronized String format(long unixSeconds) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(unixSeconds * 1000);
        Calendar now = Calendar.getInstance();
        if (referenceMillis > 0) {
            now.setTimeInMillis(referenceMillis);
        }
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "d MMMM yyyy, HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "d MMMM, HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, RU).format(new Date(unixSeconds * 1000));
    }
}
