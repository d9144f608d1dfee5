/*
 * Sends each touch event to a platform pinch detector and, while at most one pointer is down, to a
 * SwipeDetector, forwarding pinch factors and swipe gestures to one OnGestureListener.
 * mEventPostedToListener is cleared at the start of every event and set by either callback, which
 * tells onTouchEvent whether the listener saw that event.
 */
package ru.braravik;

import android.view.ScaleGestureDetector;
import android.view.MotionEvent;

import ru.ixviria.main.ReaderApplication;

public class ScaleAndSwipeDetector {
    private final ScaleGestureDetector mScaleDetector;
    private final SwipeDetector mSwipeDetector;

    private final OnGestureListener mListener;

    public interface OnGestureListener {
        public boolean onScale(float scaleFactor);
        public boolean onGesture(SwipeDetector.GestureType type, float dx, float dy);    }

    public ScaleAndSwipeDetector(final OnGestureListener listener) {
        final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {

            public boolean onGesture(SwipeDetector.GestureType type, float dx, float dy) {
                mEventPostedToListener = true;
                if (ScaleAndSwipeDetector.this.mListener!=null)
                return ScaleAndSwipeDetector.this.mListener.onGesture(type, dx, dy);
                return false;
            }
        };

        final ScaleGestureDetector.OnScaleGestureListener mOnScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mEventPostedToListener = true;
                if (ScaleAndSwipeDetector.this.mListener!=null)
                return ScaleAndSwipeDetector.this.mListener.onScale(detector.getScaleFactor());
                return false;
            }
        };

        // Assigned after the inner listeners are built; they read mListener through the outer
        // instance at call time, so the order does not matter.
        mListener = listener;
        // ScaleGestureDetector needs a Context, which it takes from ReaderApplication.Self().
        mScaleDetector = new ScaleGestureDetector(ReaderApplication.Self(), mOnScaleListener);
        mSwipeDetector = new SwipeDetector(mOnSwipeListener);
    }

    private boolean mEventPostedToListener;

    public boolean onTouchEvent(MotionEvent event) {
        mEventPostedToListener = false;

        boolean result = false;
        if (mScaleDetector != null) {
          result = mScaleDetector.onTouchEvent(event);
        }

        // Multi-pointer events skip the swipe detector so a pinch is not also read as a move; for
        // single-pointer events the swipe result replaces the scale result.
        if (Compatibility.getPointerCount(event) <= 1) {
            result = mSwipeDetector.onTouchEvent(event);
        }

        // Events not handed to the listener are still consumed
        if (!mEventPostedToListener) {
            // Returning true keeps the view receiving the rest of the stream even when neither
            // detector called the listener, for example on ACTION_DOWN.
            return true;
        }

        return result;
    }
}
