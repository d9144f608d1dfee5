package com.swipeback;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivity (relocated here, not served): an activity whose
 * content sits in a SwipeBackLayout, so a drag from a tracked edge closes it.
 */
public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        layout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
