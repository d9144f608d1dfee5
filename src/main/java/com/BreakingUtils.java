package com;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Breaking-news notifications: the channel they are posted on, and taking the shown notification
 * down once the app has opened for it.
 */
public final class BreakingUtils {
    public static final String CHANNEL_ID = "breaking_news";
    public static final int NOTIFICATION_ID = 1001;

    private BreakingUtils() {
    }

    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Breaking news", NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    public static void handle(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
