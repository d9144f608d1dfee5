package ru.belrolia.framework.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import ru.belrolia.inosmi.activity.ActivityArticle;
import ru.belrolia.inosmi.onesignal.OneSignalNotificationOpenedHandler;

/** The older line's push: a message with an article id becomes a notification that opens that article. */
@RunWith(RobolectricTestRunner.class)
public class OldLinePushTest {
    final Application app = RuntimeEnvironment.getApplication();

    String opens(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void articlePushPostsNotificationThatOpensTheArticle() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Срочно").putExtra("article_id", "1003"));
        shadowOf(Looper.getMainLooper()).idle();
        List<android.app.Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Срочно", String.valueOf(posted.get(0).tickerText));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("ua.com.rian://article?id=1003", tap.getDataString());
        assertEquals(ActivityArticle.class.getName(), opens(tap));
    }

    @Test
    public void openedOneSignalPushOpensItsArticle() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject().put("article_id", "1004");
        new OneSignalNotificationOpenedHandler().notificationOpened(result);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("ua.com.rian://article?id=1004", started.getDataString());
        assertEquals(ActivityArticle.class.getName(), opens(started));
    }
}
