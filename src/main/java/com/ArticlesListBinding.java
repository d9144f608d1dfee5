package com;

import android.view.LayoutInflater;
import android.view.View;

/** The root of the article list layout. */
public final class ArticlesListBinding {
    public final View rootView;

    private ArticlesListBinding(View rootView) {
        this.rootView = rootView;
    }

    public static ArticlesListBinding inflate(LayoutInflater inflater) {
        return new ArticlesListBinding(inflater.inflate(LayoutIds.fragment_list_of_articles, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
