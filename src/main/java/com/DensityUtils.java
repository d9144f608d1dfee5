package com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

import java.math.BigInteger;
import java.security.MessageDigest;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.ixviria.main.ReaderApplication;

/** Small device and text helpers. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A phone, not a tablet (smallest width under 600 dp). */
    public static boolean isPhone() {
        Configuration config = ReaderApplication.Self().getResources().getConfiguration();
        return config.smallestScreenWidthDp < 600;
    }

    /** This installation's id. */
    public static String getDeviceId() {
        return ApiEngineHelper.getInstance().getUserId(ReaderApplication.Self());
    }

    /** The MD5 of the text, as 32 hex digits. */
    public static String getHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The text with its markup dropped and spaces tidied. */
    public static String sanitize(String text) {
        return formatText(text).toString().replace('\u00a0', ' ').trim();
    }

    /** HTML text as styled text. */
    public static Spanned formatText(String html) {
        return Html.fromHtml(orEmpty(html), Html.FROM_HTML_MODE_LEGACY);
    }

    public static void copyToClipboard(String label, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) ReaderApplication.Self().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void copy(String label, String text) {
        copyToClipboard(label, text);
    }
}
