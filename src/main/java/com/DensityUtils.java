package com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;

/** Small text, unit and device helpers. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The text with runs of white space (non-breaking spaces too) made single spaces. */
    public static String sanitize(String value) {
        return orEmpty(value).replace('\u00a0', ' ').replaceAll("\\s+", " ");
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void copyToClipboard(String label, String text) {
        Context context = ReaderApp.getAppContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /** This installation's id. */
    public static String getDeviceId() {
        return ApiEngineHelper.getInstance().getUserId(ReaderApp.getAppContext());
    }

    /** MD5 of the text, in hex. */
    public static String getHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(orEmpty(text).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return ru.belrolia.reader.BuildConfig.VERSION_NAME;
        }
    }
}
