/*
 * Activity base that overrides two BaseRiaActivity hooks: the status bar takes the
 * background_other color, and dark mode does not follow the system setting.
 */
package ru.belrolia.reader5.ui.activity;

import com.ColorResources2;

import ria.ui.views.base.BaseRiaActivity;

public class AnimationOverriddenActivityBase extends BaseRiaActivity {

    @Override
    public int getStatusBarColorId() {
        return ColorResources2.background_other;
    }

    @Override
    public boolean darkModeFollowSystem() {
        return false;
    }
}
