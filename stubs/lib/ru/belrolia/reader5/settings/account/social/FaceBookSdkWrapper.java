package ru.belrolia.reader5.settings.account.social;

import com.SocialAuthCallback;
import com.facebook.login.widget.LoginButton;

/**
 * Stand-in for the Facebook sign-in (its service can't be had): a click on the login button answers
 * "cancelled".
 */
public final class FaceBookSdkWrapper {
    private FaceBookSdkWrapper() {
    }

    public static void registerCallBack(LoginButton button, SocialAuthCallback callback) {
        button.setOnClickListener(v -> callback.onCancelled());
    }
}
