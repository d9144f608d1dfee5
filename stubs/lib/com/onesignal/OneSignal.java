package com.onesignal;

/**
 * Stand-in for OneSignal's push SDK (4.x call the article screen makes): no push service is reached here, so the
 * permission prompt asks nothing.
 */
public final class OneSignal {
    private OneSignal() {
    }

    public static void promptForPushNotifications() {
    }
}
