package com.swipeback;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity (relocated here, not served): an activity whose
 * swipe-back settings the code sets; the swipe gesture itself is not drawn.
 */
public class SwipeBackActivity extends FragmentActivity {
    private final SwipeBackLayout layout = new SwipeBackLayout();

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
