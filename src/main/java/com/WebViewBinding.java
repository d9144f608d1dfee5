package com;

import android.view.LayoutInflater;
import android.view.View;

/** The web page fragment's layout (fragment_webview). */
public final class WebViewBinding {
    private final View root;

    private WebViewBinding(View root) {
        this.root = root;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        return new WebViewBinding(inflater.inflate(LayoutIds.fragment_webview, null, false));
    }

    public View getRoot() {
        return root;
    }
}
