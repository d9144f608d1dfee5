package com;

import android.view.LayoutInflater;
import android.view.View;

/** The root of the catalog layout. */
public final class CatalogBinding {
    public final View rootView;

    private CatalogBinding(View rootView) {
        this.rootView = rootView;
    }

    public static CatalogBinding inflate(LayoutInflater inflater) {
        return new CatalogBinding(inflater.inflate(LayoutIds.fragment_catalog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
