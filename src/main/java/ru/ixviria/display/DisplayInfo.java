/*
 * Measures the window once, using a temporary probe view attached to an activity's decor view.
 * install adds the probe; once the probe is measured, init copies the sizes into the static
 * fields, detaches the probe and fires EVENT_SET_DISPLAY.
 */
package ru.ixviria.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import ru.ixviria.main.SettingHelper;

public class DisplayInfo {

    static ViewGroup parent;

    /**
     * These stay 0 until init has run.
     */
    public static Integer WINDOW_W = 0, WINDOW_H = 0, WINDOW_TOP = 0, WINDOW_BOTTOM = 0;
    public static Integer EVENT_SET_DISPLAY = 840000134;

    /**
     * WINDOW_BOTTOM is the space below the visible frame, e.g. a measured height of 1920 with a
     * visible bottom of 1776 gives 144.
     */
    static void init(UiDisplayInformer view) {
        try {
            Rect r = new Rect();
            view.view_window.getWindowVisibleDisplayFrame(r);
            WINDOW_TOP = r.top;
            WINDOW_BOTTOM = view.getMeasuredHeight() - r.bottom;
            WINDOW_H = view.getMeasuredHeight();
            WINDOW_W = view.getMeasuredWidth();
            // Relies on install having set parent; clearing it lets init succeed once, and a later
            // call fails inside the try and is printed.
            parent.removeView(view);
            parent = null;
            SettingHelper.Event(EVENT_SET_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called with an attached activity before any sizes are read.
     */
    public static void install(Activity parent) {
        DisplayInfo.parent = (ViewGroup) parent.getWindow().getDecorView();
        DisplayInfo.parent.addView(new UiDisplayInformer(parent));
    }
}
