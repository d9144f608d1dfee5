package com;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int screenWidth() {
        return DeviceTypeUtils.screenWidth();
    }

    public static int screenHeight() {
        return DeviceTypeUtils.screenHeight();
    }
}
