/*
 * Offers each touch stream to the normal dispatch first and, once that dispatch declines an event,
 * hands the rest of the stream to gesture handling, where scrolls move the strip horizontally and
 * swipes snap to a neighbouring child. The interception flag is reset on every ACTION_DOWN, so the
 * choice is made again for each gesture.
 */
package ru.braravik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewGallery extends AltGallery {
 boolean b_f=true;
    public PhotoViewGallery(Context context) {
        this(context, null);
    }

    public PhotoViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

    private boolean mTouchEventIntercepted = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        boolean result = false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchEventIntercepted = false;
        }

        if (!mTouchEventIntercepted) {
            result = super.dispatchTouchEvent(e);
            if (result == false) {
                mTouchEventIntercepted = true;
            }
        }

        // The swipe detector sees every event, even while normal dispatch handles the stream, so
        // its state stays in step; its result is returned only after interception, and ACTION_UP
        // takes its result from onUp instead.
        boolean gestureResult = mSwipeDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            gestureResult = onUp();
        }

        if (!mTouchEventIntercepted) {
            return result;
        } else {
            return gestureResult;
        }
    }

    @Override
    protected boolean onGesture(SwipeDetector.GestureType type, float dx, float dy) {
        // Gestures recognised before interception are ignored so they are not acted on twice.
        if (!mTouchEventIntercepted) {
            return false;
        }
        return super.onGesture(type, dx, dy);
    }

    @Override
    protected boolean onScroll(float dx, float dy) {
        return doScroll(dx);
    }

    @Override
    protected boolean onSwipe(int direction) {
        snapToChild(direction);
        return true;
    }

}
