package ru.ixviria.main;

import android.app.Application;
import android.graphics.Bitmap;

import ru.ixviria.ui.Const;

/** The older line's name for the application object (the manifest names ru.belrolia.reader4.ReaderApp). */
public class ReaderApplication extends Application {
    private static ReaderApplication self;

    public static ReaderApplication Self() {
        return self;
    }

    /** The framework's start: image caches (5-day disk flush) and the image placeholder. */
    @Override
    public void onCreate() {
        self = this;
        super.onCreate();
        Vova.Init(null, null);
        Const.PLACEHOLDER = Bitmap.createBitmap(new int[] {Const.COLOR_PLACEHOLDER}, 1, 1, Bitmap.Config.ARGB_8888);
    }
}
