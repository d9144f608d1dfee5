/*
 * Full-size probe layout that reports window metrics to DisplayInfo once it has been measured. A
 * child view that fits system windows makes the visible display frame reflect system bars.
 */
package ru.ixviria.display;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;

import ru.ixviria.main.Utils;

public class UiDisplayInformer extends RelativeLayout {

    View view_window;
    boolean is_first = true;

    public UiDisplayInformer(Context context) {
        super(context);
        view_window = new View(context);
        addView(view_window);
        // Applied only on OS version 14 and up.
        try { if (Utils.getOsVersion() >= 14) view_window.setFitsSystemWindows(true); } catch (Exception e) {}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posting defers init until after the current measure pass; several measures before it
        // runs can queue several runnables.
        if (is_first)
            new WeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Rechecked inside the runnable so that only the first queued runnable
                        // calls init.
                        if (is_first)
                            DisplayInfo.init(UiDisplayInformer.this);
                        is_first = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
