package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader5.informer.PlayerControlsView;
import ru.belrolia.reader5.informer.SelectSpeedView;
import ru.belrolia.reader5.ui.view.TryToReloadView;

/**
 * Typed references to a player's views: inflate(inflater) gives the podcast player screen
 * (player_activity), inflate(inflater, parent, attach) the player page (fragment_radio_sp21_player),
 * which holds playerControls alone; the other fields are null there.
 */
public final class PlayerBinding {
  public final Toolbar toolbar;
  public final TextView titleHeader;
  public final TextView titleText;
  public final View extraView;
  public final PlayerControlsView controls;
  public final PlayerControlsView playerControls;
  public final Button showEpisodesButton;
  public final RecyclerView episodesList;
  public final SelectSpeedView speedSelector;
  public final ImageView placeholderView;
  public final View loadingView;
  public final TryToReloadView errorView;
  public final Button retryButton;
  public final Button cancelButton;

  private final View rootView;

  private PlayerBinding(View rootView) {
    this.rootView = rootView;
    toolbar = rootView.findViewById(R.id.toolbar);
    titleHeader = rootView.findViewById(R.id.titleHeader);
    titleText = rootView.findViewById(R.id.titleText);
    extraView = rootView.findViewById(R.id.extraView);
    controls = rootView.findViewById(R.id.controls);
    playerControls = rootView.findViewById(R.id.playerControls);
    showEpisodesButton = rootView.findViewById(R.id.showEpisodesButton);
    episodesList = rootView.findViewById(R.id.episodesList);
    speedSelector = rootView.findViewById(R.id.speedSelector);
    placeholderView = rootView.findViewById(R.id.placeholderView);
    loadingView = rootView.findViewById(R.id.loadingView);
    errorView = rootView.findViewById(R.id.errorView);
    retryButton = rootView.findViewById(R.id.retryButton);
    cancelButton = rootView.findViewById(R.id.cancelButton);
  }

  public View getRoot() {
    return rootView;
  }

  public static PlayerBinding inflate(LayoutInflater inflater) {
    return new PlayerBinding(inflater.inflate(R.layout.player_activity, null, false));
  }

  public static PlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return new PlayerBinding(inflater.inflate(R.layout.fragment_radio_sp21_player, parent, attachToParent));
  }
}
