package ru.belrolia.reader5.listener

import android.util.Log
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import ru.belrolia.reader5.interfaces.IOnAdLoaded

/** Hands a native ad request's result to the row that asked, while it is still set. */
class NativeAdLoadListener(var holder: IOnAdLoaded?, private val tag: String) :
    com.yandex.mobile.ads.nativeads.NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) {
        holder?.onAdLoaded(nativeAd)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        Log.d(tag, "no ad: " + error.description)
        holder?.onAdFailedToLoad()
    }
}
