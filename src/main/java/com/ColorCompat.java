package com;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** A colour of the context's theme. */
public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
