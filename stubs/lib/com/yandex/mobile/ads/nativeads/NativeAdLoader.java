package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

/* Stand-in for the Yandex Mobile Ads SDK (not served): the members the older and the current line call; no ad is
   ever filled. */
public class NativeAdLoader {
    public interface OnLoadListener {
        void onAdFailedToLoad(AdRequestError error);

        void onAppInstallAdLoaded(NativeAppInstallAd ad);

        void onContentAdLoaded(NativeContentAd ad);
    }

    private OnLoadListener listener;
    private NativeAdLoadListener nativeAdLoadListener;

    public NativeAdLoader(Context context, String blockId) {
    }

    public NativeAdLoader(Context context) {
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.nativeAdLoadListener = listener;
    }

    public void cancelLoading() {
        nativeAdLoadListener = null;
    }

    /** Answers "no fill" on the main thread (the current line's request). */
    public void loadAd(NativeAdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeAdLoadListener != null) {
                    nativeAdLoadListener.onAdFailedToLoad(new com.yandex.mobile.ads.common.AdRequestError(AdRequestError.NO_FILL, "no fill"));
                }
            }
        });
    }

    /** Answers "no fill" on the main thread (the older line's request). */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "no fill"));
            }
        });
    }
}
