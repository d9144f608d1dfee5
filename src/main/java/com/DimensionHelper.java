package com;

import android.content.Context;

/** dp to px on a context's density, and the screen width in dp. */
public final class DimensionHelper {
    private DimensionHelper() {
    }

    public static float dpToPx(Context context, float dp) {
        return ScreenMetrics.dpToPx(context, dp);
    }

    public static float getScreenWidthDp(Context context) {
        return ScreenMetrics.screenWidthDp(context);
    }
}
