package com;

import android.util.Log;

import com.google.gson.Gson;

import ru.belrolia.reader5.data.aria.AriaModel;

/**
 * Stand-in for the page-view counter (an outside service the app reports viewed pages to): writes the
 * beacon's JSON to the log instead of sending it.
 */
public final class AriaSendThread extends Thread {
    private final AriaModel model;

    public AriaSendThread(AriaModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        Log.d("AriaSendThread", new Gson().toJson(model));
    }
}
