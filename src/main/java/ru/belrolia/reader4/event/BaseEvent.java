package ru.belrolia.reader4.event;

import de.greenrobot.event.EventBus;

/** An event that posts itself on the app's one event bus. */
public abstract class BaseEvent {
    public void post() {
        EventBus.getDefault().post(this);
    }
}
