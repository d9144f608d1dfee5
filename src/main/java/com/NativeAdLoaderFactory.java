package com;

import android.content.Context;

import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;

/** Makes a native ad loader for an ad unit that reports to the listener. */
public final class NativeAdLoaderFactory {
    private NativeAdLoaderFactory() {
    }

    public static NativeAdLoader createLoader(Context context, String adUnitId, NativeAdLoadListener listener,
                                              String width, String height) {
        NativeAdLoader loader = new NativeAdLoader(context);
        loader.setNativeAdLoadListener(listener);
        return loader;
    }
}
