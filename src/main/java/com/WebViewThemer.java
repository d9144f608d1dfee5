package com;

import android.os.Build;
import android.webkit.WebSettings;

/** Renders a web page dark or light to match the app's theme. */
public final class WebViewThemer {
    private WebViewThemer() {
    }

    public static void applyTheme(boolean dark, WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }
}
