package com;

import android.content.Context;

/**
 * The context of the screen in front (set as screens start and resume), and whether ads are turned off: the app
 * has no setting that turns them off, so they never are.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context current) {
        context = current;
    }

    public static boolean isDisabled() {
        return false;
    }
}
