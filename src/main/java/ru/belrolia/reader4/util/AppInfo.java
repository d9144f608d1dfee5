package ru.belrolia.reader4.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

import java.util.Calendar;

import ru.AppState;
import ru.belrolia.reader.BuildConfig;

/** The app's identity for the about screen, and small text helpers. */
public final class AppInfo {
    private AppInfo() {
    }

    /** The application id and the server's app id. */
    public static String appId() {
        return BuildConfig.APPLICATION_ID + " (" + AppState.APP_ID + ")";
    }

    public static String appVersion(Context context) {
        return BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }

    /** The copyright line with the current year. */
    public static String copyright(String holder) {
        return holder + ", " + Calendar.getInstance().get(Calendar.YEAR);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text with runs of white space (no-break spaces too) made one space, and trimmed. */
    public static String normalize(String text) {
        return text == null ? "" : text.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
