package com;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/** Typed references to the views of the player controls (a merge layout inflated into its parent). */
public final class PlayerControlsBinding {
  public final TextView informerPlayerControlsTitle;
  public final SeekBar informerPlayerControlsSeekBar;
  public final TextView informerPlayerControlsGroupCurrentTime;
  public final TextView informerPlayerControlsGroupTotalTime;
  public final ImageView informerPlayerButtonSpeed;
  public final ImageView informerPlayerButtonBack;
  public final ImageView informerPlayerButtonPlayPause;
  public final ImageView informerPlayerButtonForward;
  public final ImageView informerPlayerButtonShare;

  private final ViewGroup rootView;

  private PlayerControlsBinding(ViewGroup rootView) {
    this.rootView = rootView;
    informerPlayerControlsTitle = rootView.findViewById(R.id.informerPlayerControlsTitle);
    informerPlayerControlsSeekBar = rootView.findViewById(R.id.informerPlayerControlsSeekBar);
    informerPlayerControlsGroupCurrentTime = rootView.findViewById(R.id.informerPlayerControlsGroupCurrentTime);
    informerPlayerControlsGroupTotalTime = rootView.findViewById(R.id.informerPlayerControlsGroupTotalTime);
    informerPlayerButtonSpeed = rootView.findViewById(R.id.informerPlayerButtonSpeed);
    informerPlayerButtonBack = rootView.findViewById(R.id.informerPlayerButtonBack);
    informerPlayerButtonPlayPause = rootView.findViewById(R.id.informerPlayerButtonPlayPause);
    informerPlayerButtonForward = rootView.findViewById(R.id.informerPlayerButtonForward);
    informerPlayerButtonShare = rootView.findViewById(R.id.informerPlayerButtonShare);
  }

  public ViewGroup getRoot() {
    return rootView;
  }

  public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.inf_player_controls, parent);
    return new PlayerControlsBinding(parent);
  }
}
