package com;

import android.content.Context;

import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.util.HashMap;

/** Makes a native ad loader for an ad unit that reports to the listener, and asks it for an ad of that size. */
public final class NativeAdLoaderFactory {
    private NativeAdLoaderFactory() {
    }

    public static NativeAdLoader createLoader(Context context, String adUnitId, NativeAdLoadListener listener,
                                              String width, String height) {
        NativeAdLoader loader = new NativeAdLoader(context);
        loader.setNativeAdLoadListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("preferable-width", width);
        params.put("preferable-height", height);
        loader.loadAd(new NativeAdRequestConfiguration.Builder(adUnitId).setParameters(params).build());
        return loader;
    }
}
