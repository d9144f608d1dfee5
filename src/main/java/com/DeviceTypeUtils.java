package com;

import android.content.res.Resources;

/** Screen units. */
public final class DeviceTypeUtils {
    private DeviceTypeUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
