package com;

import android.content.Context;

/** dp to px on a context's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return ScreenMetrics.dpToPx(context, dp);
    }
}
