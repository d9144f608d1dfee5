/*
 * A base activity that fixes several display settings (no rotation, dark mode not following the
 * system, both status bar text flags true, one status bar colour) and registers itself with
 * ActivityTracker while created and while started. It plays the same fade-in/fade-out pair on
 * opening and on finish.
 */
package ru.belrolia.radioSp21.views;

import android.os.Build;
import android.os.Bundle;

import com.ActivityTracker;
import com.ColorResources;
import com.AnimationIds;

import ria.ui.views.base.BaseRiaActivity;

public class AnimationOverriddenActivityBaseSp21 extends BaseRiaActivity {

    @Override
    public boolean isRotated() {
        return false;
    }

    @Override
    public boolean darkModeFollowSystem() {
        return false;
    }

    @Override
    public boolean statusBarTextColorIsDarkAlways() {
        return true;
    }

    @Override
    public boolean statusBarTextColorIsWhiteAlways() {
        return true;
    }

    @Override
    public int getStatusBarColorId() {
        return ColorResources.tint_statusbar_primary;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityTracker.startTracking(this);
        // Type 0 selects the opening transition on API 34 and later; older releases do not use the
        // type.
        applyFadeTransition(0);
    }

    @Override
    public void onDestroy() {
        ActivityTracker.stopTracking(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityTracker.startTracking(this);
    }

    @Override
    public void onStop() {
        ActivityTracker.stopTracking(this);
        super.onStop();
    }

    @Override
    public void finish() {
        // The parent finish runs first, so the fade below belongs to this finish.
        super.finish();
        applyFadeTransition(1);//fade out animation on finish
    }

    /**
     * On UPSIDE_DOWN_CAKE and later the type picks which transition is overridden. Below that,
     * overridePendingTransition applies the pair to the transition pending at the moment of the
     * call, so it has to follow the launch or finish it is meant for.
     */
    public final void applyFadeTransition(int transitionType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(transitionType, AnimationIds.best_fadein, AnimationIds.best_fadeout);
        } else {
            overridePendingTransition(AnimationIds.best_fadein, AnimationIds.best_fadeout);
        }
    }
}
