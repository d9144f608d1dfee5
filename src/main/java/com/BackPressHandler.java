package com;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Back goes first to the fragments a screen stacked over itself. */
public final class BackPressHandler {
    private BackPressHandler() {
    }

    /** True when back closed the screen's top stacked fragment. */
    public static boolean handle(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
                return true;
            }
        }
        return false;
    }
}
