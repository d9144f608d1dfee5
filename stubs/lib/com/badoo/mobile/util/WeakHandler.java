package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Badoo's android-weak-handler (not served by the registry): the members the code calls,
 * posting runnables to a Handler on the given looper (the current one by default).
 */
public class WeakHandler {
    private final Handler handler;

    public WeakHandler() {
        this(Looper.myLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}
