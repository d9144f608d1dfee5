package com.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SwipeBackLayout (not served): holds the activity's content. A drag that starts within
 * the edge size of a tracked edge moves the content with the finger; let go past a third of the
 * screen, it closes the activity, short of that the content goes back. setEnableGesture(false) keeps
 * new drags from starting.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;
    private static final float CLOSE_FRACTION = 0.3f;

    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private int edges = EDGE_LEFT;
    private int edgeSize;
    /** The edge the current drag started from, 0 if it started from none. */
    private int dragEdge;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        edges = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /** Moves the activity's content into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the down event it goes on only with a drag from an edge.
        return track(event) || dragEdge != 0;
    }

    /** Follows one touch; true while it drags the content. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragEdge = edgeAt(downX, downY);
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float distance = distance(event);
                if (!dragging && dragEdge != 0 && enabled && distance > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(distance);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean close = dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && distance(event) > CLOSE_FRACTION * (dragEdge == EDGE_BOTTOM ? getHeight() : getWidth());
                boolean wasDragging = dragging;
                dragging = false;
                dragEdge = 0;
                if (close) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (wasDragging) {
                    content.animate().translationX(0).translationY(0).start();
                }
                return wasDragging;
            default:
                return dragging;
        }
    }

    private int edgeAt(float x, float y) {
        if ((edges & EDGE_LEFT) != 0 && x <= edgeSize) {
            return EDGE_LEFT;
        }
        if ((edges & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize) {
            return EDGE_RIGHT;
        }
        if ((edges & EDGE_BOTTOM) != 0 && y >= getHeight() - edgeSize) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    /** How far the finger went from the edge into the screen. */
    private float distance(MotionEvent event) {
        float distance = dragEdge == EDGE_LEFT ? event.getX() - downX
                : dragEdge == EDGE_RIGHT ? downX - event.getX()
                : dragEdge == EDGE_BOTTOM ? downY - event.getY() : 0;
        return Math.max(0, distance);
    }

    private void moveContent(float distance) {
        if (dragEdge == EDGE_BOTTOM) {
            content.setTranslationY(-distance);
        } else {
            content.setTranslationX(dragEdge == EDGE_LEFT ? distance : -distance);
        }
    }
}
