package ru.ixviria.main;

import android.app.Application;

/** The older line's name for the application object (the manifest names ru.belrolia.reader4.ReaderApp). */
public class ReaderApplication extends Application {
    private static ReaderApplication self;

    public static ReaderApplication Self() {
        return self;
    }

    @Override
    public void onCreate() {
        self = this;
        super.onCreate();
    }
}
