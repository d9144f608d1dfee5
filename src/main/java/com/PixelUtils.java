package com;

import android.content.res.Resources;

/** dp to whole px on the display's density. */
public final class PixelUtils {
    private PixelUtils() {
    }

    public static int floatToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
