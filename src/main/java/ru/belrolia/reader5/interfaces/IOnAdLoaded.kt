package ru.belrolia.reader5.interfaces

import com.yandex.mobile.ads.nativeads.NativeAd

/** An ad row told the result of its native ad request; without an ad it shows its placeholder. */
interface IOnAdLoaded : ICloseAds {
    fun onAdLoaded(pNativeAd: NativeAd)

    fun onAdFailedToLoad() {
        showStub()
    }
}
