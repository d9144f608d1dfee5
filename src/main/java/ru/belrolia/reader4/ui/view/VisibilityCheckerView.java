/*
 * Reports when this view first gets any on-screen area, once each time its window becomes visible,
 * and reports when its window stops being visible. Layout and scroll listeners are attached when
 * the window turns visible. The first pass that finds a visible rectangle calls onVisibleView and
 * detaches them, so later passes stay silent until the window becomes visible again.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import ru.belrolia.inosmi.ui.IViewVisibilityListener;

public class VisibilityCheckerView extends View implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    public IViewVisibilityListener visibilityListener;
    /**
     * Scratch rectangle reused by every check; its contents are not read afterwards.
     */
    public Rect visibleRect = new Rect();

    public VisibilityCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onGlobalLayout() {
        // getGlobalVisibleRect is true only while some part of the view lies on screen, so a view
        // laid out off-screen waits for a later scroll.
        if (getGlobalVisibleRect(visibleRect)) {
            if (visibilityListener != null) {
                visibilityListener.onVisibleView();
            }
            unregisterListeners();
        }
    }

    @Override
    public void onScrollChanged() {
        if (getGlobalVisibleRect(visibleRect)) {
            if (visibilityListener != null) {
                visibilityListener.onVisibleView();
            }
            unregisterListeners();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            getViewTreeObserver().addOnScrollChangedListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            if (visibilityListener != null) {
                visibilityListener.onInvisibleView();
            }
            unregisterListeners();
        }
    }

    public void setOnViewVisibilityListener(IViewVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public final void unregisterListeners() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    public VisibilityCheckerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
