package com;

import android.app.Activity;

/**
 * Stand-in for linking the social network to the account (its SDK can't be had): every attempt
 * answers "cancelled" at once.
 */
public final class VkAuthHelper {
    private VkAuthHelper() {
    }

    public static void connect(Activity activity, SocialNetworkListener listener) {
        listener.onCancelled();
    }
}
