package com;

import android.app.Activity;

/**
 * Stand-in for the social sign-in service (its SDK can't be had): every sign-in answers "cancelled"
 * at once.
 */
public final class OkLogin {
    private OkLogin() {
    }

    public static void login(Activity activity, SocialAuthCallback callback) {
        callback.onCancelled();
    }
}
