/*
 * Adapts the SDK loader's callbacks to IAddNativeAdToQueueListener, tagging each result with the
 * ad unit id fixed at construction. App-install and content ads both reach adLoaded as generic
 * ads, and failures reach onAdFailedToLoad.
 */
package ru.belrolia.inosmi.banner;

import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;

public class YandexAdLoaderOnLoadListener implements NativeAdLoader.OnLoadListener {

    private final IAddNativeAdToQueueListener mListener;
    private final String mYandexId;

    /**
     * Each callback calls the listener directly, so the listener must be non-null.
     */
    public YandexAdLoaderOnLoadListener(final String yandexId, IAddNativeAdToQueueListener listener) {
        mYandexId = yandexId;
        mListener = listener;
    }

    @Override
    public void onAdFailedToLoad(final AdRequestError error) {
        mListener.onAdFailedToLoad(mYandexId, error);
    }

    @Override
    public void onAppInstallAdLoaded(final NativeAppInstallAd ad) {
        mListener.adLoaded(mYandexId, ad);
    }

    @Override
    public void onContentAdLoaded(final NativeContentAd ad) {
        mListener.adLoaded(mYandexId, ad);
    }
}
