package com;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import ru.AppState;

/**
 * Leaving the app from its main screen: a first back press asks for a second one, a second within
 * two seconds closes the screen and marks the app as exiting.
 */
public class ActivityHelper {
    private static final long EXIT_INTERVAL_MS = 2000;

    private Activity activity;
    private long lastBackPress;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onBackKey(KeyEvent event) {
        if (activity == null) {
            return false;
        }
        long now = event != null ? event.getEventTime() : System.currentTimeMillis();
        if (lastBackPress != 0 && now - lastBackPress < EXIT_INTERVAL_MS) {
            close();
        } else {
            lastBackPress = now;
            Toast.makeText(activity, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public void close() {
        if (activity != null) {
            AppState.isExit = true;
            activity.finish();
        }
    }

    public void release() {
        activity = null;
    }
}
