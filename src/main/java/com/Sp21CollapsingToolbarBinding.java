package com;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/** Typed references to the views of the included sp21 toolbar layout. */
public final class Sp21CollapsingToolbarBinding {
  public final AppBarLayout appBarLayout;
  public final MaterialToolbar spToolBar;
  public final MaterialToolbar toolbarSimple;

  private final LinearLayout rootView;

  private Sp21CollapsingToolbarBinding(LinearLayout rootView) {
    this.rootView = rootView;
    appBarLayout = rootView.findViewById(R.id.appBarLayout);
    spToolBar = rootView.findViewById(R.id.spToolBar);
    toolbarSimple = rootView.findViewById(R.id.toolbarSimple);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static Sp21CollapsingToolbarBinding bind(View rootView) {
    return new Sp21CollapsingToolbarBinding((LinearLayout) rootView);
  }
}
