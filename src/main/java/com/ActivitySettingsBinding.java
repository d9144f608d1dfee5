package com;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** Typed references to the views of the settings activity layout (activity_settings_composable, the layout of SettingsActivityComposable). */
public final class ActivitySettingsBinding {
    /** The included toolbar layout. */
    public static final class AppBar {
        public final Toolbar toolbar;

        AppBar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    private final CoordinatorLayout rootView;
    public final AppBar appBar;

    private ActivitySettingsBinding(CoordinatorLayout rootView, AppBar appBar) {
        this.rootView = rootView;
        this.appBar = appBar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.activity_settings_composable, null, false);
        return new ActivitySettingsBinding((CoordinatorLayout) root,
                new AppBar((Toolbar) root.findViewById(ResourceIds.toolbar)));
    }
}
