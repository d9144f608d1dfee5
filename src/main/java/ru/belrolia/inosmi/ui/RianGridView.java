/*
 * A GridView that turns off overscroll on OS versions above 10 and ignores every touch while
 * UiArticleView.IS_LOCKED_SWITCH is set.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import ru.ixviria.main.API8;
import ru.ixviria.main.Utils;

public class RianGridView extends GridView {
    public RianGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Utils.getOsVersion() > 10)
            API8.setOverScrollNever(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both intercept and touch keeps the grid from scrolling or taking
        // gestures while the switch is locked.
        if (UiArticleView.IS_LOCKED_SWITCH)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (UiArticleView.IS_LOCKED_SWITCH)
            return false;
        return super.onTouchEvent(ev);
    }
}
