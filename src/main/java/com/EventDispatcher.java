package com;

/** The app's one event bus (greenrobot EventBus 2.4), as the files reach it under this name. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static de.greenrobot.event.EventBus getDefault() {
        return de.greenrobot.event.EventBus.getDefault();
    }
}
