/*
 * Binds a collapsing-toolbar layout whose root is an AppBarLayout. It finds the collapsing layout,
 * the toolbar and the header image by resource id and keeps them as final fields. bind is the
 * entry point and fails at once when any required child is absent.
 */
package com;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ru.belrolia.inosmi.ui.view.InoCollapsingToolbarLayout;

public final class CollapsingToolbarBinding {
    public final AppBarLayout appBar;
    public final InoCollapsingToolbarLayout collapsingToolbar;
    /**
     * This is the same object as appBar; the root is stored under both names.
     */
    public final AppBarLayout rootView;
    public final MaterialToolbar toolbar;
    public final AppCompatImageView toolbarImage;

    public CollapsingToolbarBinding(AppBarLayout rootView, InoCollapsingToolbarLayout collapsingToolbar, AppBarLayout appBar, MaterialToolbar toolbar,
                                    AppCompatImageView toolbarImage) {
        this.rootView = rootView;
        this.collapsingToolbar = collapsingToolbar;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.toolbarImage = toolbarImage;
    }

    /**
     * rootView must itself be an AppBarLayout, or the cast below throws ClassCastException.
     */
    public static CollapsingToolbarBinding bind(View rootView) {
        int id;
        // id holds the id of the lookup in progress. Breaking out of this labeled block therefore
        // carries the missing view's id to the error message after it.
        missingId:
        {
            id = R.id.collapsingToolbar;
            InoCollapsingToolbarLayout collapsingToolbar = (InoCollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            AppBarLayout appBar = (AppBarLayout) rootView;

            id = R.id.spToolBar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarImage;
            AppCompatImageView toolbarImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (toolbarImage == null) {
                break missingId;
            }

            // Arguments follow the constructor's order (root, collapsing layout, app bar, toolbar,
            // image), and appBar fills both the root and app bar slots.
            return new CollapsingToolbarBinding(appBar, collapsingToolbar, appBar, toolbar, toolbarImage);
        }
        // This is reached only through break. The resource name makes the message readable, for
        // example by naming the toolbar id when that view was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
