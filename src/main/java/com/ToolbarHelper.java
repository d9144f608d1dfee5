package com;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.activity.ArticleActivity;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.data.hs.Section;

/**
 * The article screen's toolbar: a tap on it drops down the base state's feeds, and a picked feed opens through the
 * screen (openFeed). While the base state loads (refresh) the list is empty; onLoaded reads the feeds and
 * onRefreshed shows them. Whether the list was open survives a restart of the screen.
 */
public final class ToolbarHelper {
    private static final String STATE_SHOWING = "toolbar_feeds_showing";

    private final ArticleActivity activity;
    private final Toolbar toolbar;
    private final boolean wasShowing;
    private final List<Feed> feeds = new ArrayList<>();
    private ListPopupWindow popup;

    public ToolbarHelper(ArticleActivity activity, Toolbar toolbar, Bundle state) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.wasShowing = state != null && state.getBoolean(STATE_SHOWING, false);
    }

    public void init() {
        popup = new ListPopupWindow(activity);
        popup.setAnchorView(toolbar);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            activity.openFeed(feeds.get(position).getId());
        });
        toolbar.setOnClickListener(v -> show());
        onLoaded();
        onRefreshed();
        if (wasShowing) {
            toolbar.post(this::show);
        }
    }

    private void show() {
        if (!feeds.isEmpty() && !popup.isShowing()) {
            popup.show();
        }
    }

    public void refresh() {
        feeds.clear();
        onRefreshed();
    }

    public void onLoaded() {
        feeds.clear();
        if (AuthHelper.getSections() != null) {
            for (Section section : AuthHelper.getSections()) {
                if (section.getFeeds() != null) {
                    feeds.addAll(section.getFeeds());
                }
            }
        }
    }

    public void onRefreshed() {
        List<String> titles = new ArrayList<>();
        for (Feed feed : feeds) {
            titles.add(feed.getTitle());
        }
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
    }

    /** Theme 1 is the dark one. */
    public void applyTheme(int theme) {
        toolbar.setBackgroundColor(theme == 1 ? Color.BLACK : Color.rgb(0x37, 0x47, 0x4F));
        toolbar.setTitleTextColor(Color.WHITE);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(STATE_SHOWING, isShowing());
    }

    public void release() {
        if (popup != null) {
            popup.dismiss();
            popup.setOnItemClickListener(null);
        }
        toolbar.setOnClickListener(null);
    }
}
