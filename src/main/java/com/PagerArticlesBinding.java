package com;

import android.view.LayoutInflater;
import android.view.View;

/** The root of the feed pager layout. */
public final class PagerArticlesBinding {
    public final View rootView;

    private PagerArticlesBinding(View rootView) {
        this.rootView = rootView;
    }

    public static PagerArticlesBinding inflate(LayoutInflater inflater) {
        return new PagerArticlesBinding(inflater.inflate(LayoutIds.fragment_pager_of_articles, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
