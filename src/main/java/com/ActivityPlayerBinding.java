package com;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;

import ru.belrolia.reader5.informer.PlayerControlsView;
import ru.belrolia.reader5.informer.SelectSpeedView;

/** Typed references to the views of the fullscreen audio player (activity_audio_player). */
public final class ActivityPlayerBinding {
  public final Sp21CollapsingToolbarBinding toolbarLayout;
  public final TextView title;
  public final ViewPager2 pager;
  public final PageIndicatorView pageIndicator;
  public final PlayerControlsView playerView;
  public final SelectSpeedView speedSelector;

  private final FrameLayout rootView;

  private ActivityPlayerBinding(FrameLayout rootView) {
    this.rootView = rootView;
    toolbarLayout = Sp21CollapsingToolbarBinding.bind(rootView.findViewById(R.id.toolbarLayout));
    title = rootView.findViewById(R.id.title);
    pager = rootView.findViewById(R.id.pager);
    pageIndicator = rootView.findViewById(R.id.pageIndicator);
    playerView = rootView.findViewById(R.id.playerView);
    speedSelector = rootView.findViewById(R.id.speedSelector);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
    return new ActivityPlayerBinding((FrameLayout) inflater.inflate(R.layout.activity_audio_player, null, false));
  }
}
