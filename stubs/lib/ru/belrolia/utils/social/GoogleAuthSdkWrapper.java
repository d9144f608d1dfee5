package ru.belrolia.utils.social;

import android.app.Activity;

import com.SocialAuthCallback;

/**
 * Stand-in for the Google sign-in (its service can't be had): every sign-in answers "cancelled" at
 * once, and there is no Google session to end.
 */
public final class GoogleAuthSdkWrapper {
    private GoogleAuthSdkWrapper() {
    }

    public static void signIn(Activity activity, SocialAuthCallback callback) {
        callback.onCancelled();
    }

    public static void signOut(Activity activity) {
    }
}
