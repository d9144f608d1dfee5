package ru.belrolia.inosmi.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.belrolia.framework.common.FeedSettings;
import ru.belrolia.framework.common.Notification;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.OneSignalTask;
import ru.belrolia.inosmi.common.SettingSections;
import ru.ixviria.common.ProjectRelations;
import ru.ixviria.main.ReaderApplication;

/** The older line's App: the same object as ReaderApplication and ru.belrolia.reader4.ReaderApp. */
public class App extends ReaderApplication {
    /** Start-up switches: drop the stored handshake / cached articles on start. */
    public static boolean IS_CLEAR_HANDSHAKE = false;
    public static boolean IS_CLEAR_ARTICLES = false;
    /** Width of the screens, as the last one measured it. */
    public static int WIDTH;
    /** Feed row to scroll back to. */
    public static int SCROLL_POS;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private final Map<String, Executor> executors = new HashMap<>();

    /** One worker thread per name: the tasks started under a name run in turn. */
    public synchronized Executor getThreadPoolExecutor(String name) {
        Executor executor = executors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            executors.put(name, executor);
        }
        return executor;
    }

    /** The older line's start: feed language, user agent, feed sections from the handshake, push notification name and icon, OneSignal. */
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        FeedSettings.Refresh();
        ProjectRelations.setUserAgent(FeedSettings.getUserAgent());
        SettingSections.init();
        Notification.APP_NAME = getString(R.string.app_name);
        Notification.ICON = R.drawable.push_icon;
        new OneSignalTask().executeOnThreadCustomExecutor(OneSignalTask.class.getSimpleName());
    }
}
