package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/** Typed references to the views of the settings activity layout (activity_settings_sputnik). */
public final class ActivitySputnikSettings21Binding {
    /** The included collapsing toolbar layout. */
    public static final class ToolbarLayout {
        public final Toolbar spToolBar;
        public final AppBarLayout appBarLayout;

        ToolbarLayout(Toolbar spToolBar, AppBarLayout appBarLayout) {
            this.spToolBar = spToolBar;
            this.appBarLayout = appBarLayout;
        }
    }

    private final LinearLayout rootView;
    public final ToolbarLayout toolbarLayout;

    private ActivitySputnikSettings21Binding(LinearLayout rootView, ToolbarLayout toolbarLayout) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySputnikSettings21Binding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.activity_settings_sputnik, null, false);
        return new ActivitySputnikSettings21Binding((LinearLayout) root, new ToolbarLayout(
                (Toolbar) root.findViewById(ResourceIds.spToolBar),
                (AppBarLayout) root.findViewById(ResourceIds.appBarLayout)));
    }
}
