package com;

import android.content.Context;

/** dp to px on a context's density, and the screen's size (width in dp; width and height in px). */
public final class DimensionHelper {
    private DimensionHelper() {
    }

    public static float dpToPx(Context context, float dp) {
        return ScreenMetrics.dpToPx(context, dp);
    }

    public static float getScreenWidthDp(Context context) {
        return ScreenMetrics.screenWidthDp(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() {
        return DeviceTypeUtils.screenWidth();
    }

    public static int screenHeight() {
        return DeviceTypeUtils.screenHeight();
    }
}
