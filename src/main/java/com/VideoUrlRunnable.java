package com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import ru.belrolia.reader4.ReaderApp;

/** Plays a video address in the app that plays videos (started from the main thread). */
public final class VideoUrlRunnable implements Runnable {
    private final String url;

    public VideoUrlRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ReaderApp.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(e);
            }
        });
    }
}
