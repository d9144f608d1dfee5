package ru.belrolia.reader4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.riadata.core.utils.StarterActivity;

/** The application object named in the manifest; the older line reaches it as App and ReaderApplication. */
public class ReaderApp extends App {
    private static ReaderApp instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReaderApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context appContext() {
        return getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /** Main-thread handler for delayed starts. */
    public Handler getHandler() {
        return handler;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    @Override
    public void onCreate() {
        instance = this;
        AppKoinKt.startAppKoin(this);
        super.onCreate();
        getEventBus().register(this);
    }

    /** Starts the activity that a screen posts on the bus as a built StarterActivity. */
    public void onEventMainThread(StarterActivity starter) {
        starter.run();
    }
}
