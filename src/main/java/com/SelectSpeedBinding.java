package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

/** Typed references to the views of the playback speed picker (a merge layout inflated into its parent). */
public final class SelectSpeedBinding {
  public final View dismissArea;
  public final RadioButton radio100;
  public final RadioButton radio125;
  public final RadioButton radio150;
  public final RadioButton radio175;
  public final RadioButton radio200;
  public final RadioButton radio225;
  public final Button applyButton;
  public final Button cancelButton;

  private final ViewGroup rootView;

  private SelectSpeedBinding(ViewGroup rootView) {
    this.rootView = rootView;
    dismissArea = rootView.findViewById(R.id.dismissArea);
    radio100 = rootView.findViewById(R.id.radio_100);
    radio125 = rootView.findViewById(R.id.radio_125);
    radio150 = rootView.findViewById(R.id.radio_150);
    radio175 = rootView.findViewById(R.id.radio_175);
    radio200 = rootView.findViewById(R.id.radio_200);
    radio225 = rootView.findViewById(R.id.radio_225);
    applyButton = rootView.findViewById(R.id.applyButton);
    cancelButton = rootView.findViewById(R.id.cancelButton);
  }

  public ViewGroup getRoot() {
    return rootView;
  }

  public static SelectSpeedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    inflater.inflate(R.layout.inf_select_player_speed, parent, true);
    return new SelectSpeedBinding(parent);
  }
}
