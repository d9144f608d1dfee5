package com.andrefrsousa.superbottomsheet;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the SuperBottomSheet library (not served): a bottom sheet behaviour that lets the user
 * drag the sheet only once it is unlocked (dontLock).
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean dontLock;

    public boolean isDontLock() {
        return dontLock;
    }

    public void setDontLock(boolean dontLock) {
        this.dontLock = dontLock;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dontLock && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dontLock && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return dontLock && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
