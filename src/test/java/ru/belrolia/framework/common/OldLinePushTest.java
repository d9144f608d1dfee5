package ru.belrolia.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import com.onesignal.NotificationExtenderService;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.activity.ActivityArticle;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.OneSignalTask;
import ru.belrolia.inosmi.onesignal.OneSignalNotificationExtender;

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
    public void urlPushPostsNotificationOnTheAppsChannelThatOpensTheUrl() {
        String url = "https://news.example/world/1003.html";
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Срочно").putExtra("type", "url").putExtra("url", url));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // the system shows a notification only on a channel that the app created
        assertNotNull(posted.getChannelId());
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Срочно", String.valueOf(posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        assertEquals(url, shadowOf(posted.contentIntent).getSavedIntent().getDataString());
    }

    /** The system's job scheduler, keeping the work each job is given (Robolectric's keeps only the job). */
    @Implements(className = "android.app.JobSchedulerImpl")
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            return super.enqueue(job, item);
        }
    }

    @Test
    @Config(shadows = Jobs.class)
    public void oneSignalPushGoesThroughTheExtenderAndItsTapOpensTheArticle() throws Exception {
        ResolveInfo extender = app.getPackageManager().resolveService(
                new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName()), 0);
        assertEquals(OneSignalNotificationExtender.class.getName(), extender.serviceInfo.name);
        // the start-up's OneSignal task has run (its worker runs the tasks given under its name in turn)
        CountDownLatch initDone = new CountDownLatch(1);
        App.getInstance().getThreadPoolExecutor(OneSignalTask.class.getSimpleName()).execute(initDone::countDown);
        assertTrue(initDone.await(30, TimeUnit.SECONDS));

        // the push as the system delivers it: OneSignal's receiver queues it as a job for the extender it found
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", new JSONObject().put("article_id", "1004"));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("alert", "Срочно").putExtra("custom", custom.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(extender.serviceInfo.name, job.getService().getClassName());
        // the system runs the job: the extender handles the work queued with it
        Intent work = Jobs.work.get(0).getIntent();
        OneSignalNotificationExtender service = Robolectric.buildService(OneSignalNotificationExtender.class, work).create().get();
        Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);

        List<android.app.Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        app.sendBroadcast(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("ua.com.rian://article?id=1004", started.getDataString());
        assertEquals(ActivityArticle.class.getName(), opens(started));
    }
}
