package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.inosmi.ui.view.ProgressView;
import ru.belrolia.reader5.ui.view.TryToReloadView;

/** Typed references to the views of the splash layout. */
public final class SplashBinding {
    public final RelativeLayout rootView;
    public final TextView tagTextViewSymbol;
    public final TryToReloadView splashTryRepeat;
    public final ProgressView progressView;

    private SplashBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        this.tagTextViewSymbol = rootView.findViewById(ResourceIds.tag_text_view_symbol);
        this.splashTryRepeat = rootView.findViewById(ResourceIds.splash_try_repeat);
        this.progressView = rootView.findViewById(ResourceIds.progressView);
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        return new SplashBinding((RelativeLayout) inflater.inflate(LayoutIds.activity_splash, null, false));
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
