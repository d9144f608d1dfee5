/*
 * Receives banner ad callbacks. It hides the placeholder view once an ad loads and forwards each
 * impression, parsed by ImpressionAdsHelper.getImpression, to
 * ImpressionAdsHelper.impressionToMetrica; all other events are ignored.
 */
package ru.belrolia.reader5.listener

import android.view.View

import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

import ru.belrolia.reader5.util.ImpressionAdsHelper

class HtmlAdEventListener(private val stub: View?) : BannerAdEventListener {
    override fun onAdLoaded() {
        stub?.visibility = View.GONE
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
    }

    override fun onAdClicked() {
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(data: ImpressionData?) {
        // A null ImpressionData passes null rawData on to getImpression.
        ImpressionAdsHelper.impressionToMetrica(ImpressionAdsHelper.getImpression(data?.rawData))
    }

    companion object {
        private val TAG = HtmlAdEventListener::class.simpleName
    }
}
