package com;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Screen size in px and dp, and dp to px on a context's density. */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float screenWidthDp(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels / m.density;
    }

    public static float widthPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
