package ru.belrolia.reader4.event;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/** An event that posts itself on the app's one event bus. */
public abstract class BaseEvent {
    public void post() {
        EventBus.getDefault().post(this);
    }

    /** Posts after the delay, from the main thread. */
    public void postDelayed(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(this::post, delayMs);
    }
}
