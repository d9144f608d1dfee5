package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login manager (Facebook sign-in is a stand-in that never signs in):
 * there is no Facebook session to end.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
