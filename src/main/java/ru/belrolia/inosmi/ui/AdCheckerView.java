/*
 * Marker view that reports when any part of it first shows on screen. When its window turns
 * visible it attaches scroll and global-layout listeners; the next pass that finds a non-empty
 * global visible rect calls onVisibleView and detaches both. When the window is hidden the
 * listener gets onInvisibleView and the observers are removed, so the cycle starts over on the
 * next visibility change. The listener is optional; with none set the checks still run and detach.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class AdCheckerView extends View implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    private Rect mRect = new Rect();
    private IViewVisibilityListener mListener;

    public AdCheckerView(Context context) {
        super(context);
    }

    public AdCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCheckerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            getViewTreeObserver().addOnScrollChangedListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            if (mListener != null) {
                mListener.onInvisibleView();
            }
            removeObserverListener();
        }
    }

    @Override
    public void onGlobalLayout() {
        // getGlobalVisibleRect is false while the view is fully clipped or off screen, so the
        // listeners stay attached and a later pass checks again.
        if (getGlobalVisibleRect(mRect)) {
            // parts of the view are in screen. (Overlays not supported)
            if (mListener != null) {
                mListener.onVisibleView();
            }
            removeObserverListener();
        }
    }

    @Override
    public void onScrollChanged() {
        if (getGlobalVisibleRect(mRect)) {
            // parts of the view are in screen. (Overlays not supported)
            if (mListener != null) {
                mListener.onVisibleView();
            }
            removeObserverListener();
        }
    }

    /**
     * Both listeners are removed together, so no further visible callbacks arrive until the window
     * becomes visible again.
     */
    private void removeObserverListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            getViewTreeObserver().removeGlobalOnLayoutListener(this);  // deprecated: API 16
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    public void setOnViewVisibilityListener(IViewVisibilityListener listener) {
        mListener = listener;
    }
}
