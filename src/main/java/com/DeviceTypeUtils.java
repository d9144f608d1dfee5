package com;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/** The device class (phone or tablet: smallest width 600dp and up) and dp/px conversions on the display's density. */
public final class DeviceTypeUtils {
    public static boolean isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    public static boolean isPhone = !isTablet;

    private DeviceTypeUtils() {
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static boolean isPhone() {
        return isPhone;
    }

    public static int getOrientation(Activity activity) {
        return activity == null ? Configuration.ORIENTATION_PORTRAIT : activity.getResources().getConfiguration().orientation;
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /** A size in dp given for a phone, scaled up by half on tablets, in px. */
    public static int scaledSize(int dp) {
        return dpToPx(isTablet ? dp * 3 / 2 : dp);
    }

    public static int scaleForDevice(int dp) {
        return scaledSize(dp);
    }
}
