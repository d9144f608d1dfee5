/*
 * Sets up a banner ad view and starts an ad load for it, and does nothing when the view is null.
 * The banner is sized in dp from its parent ViewGroup, or from fractions of the screen when there
 * is no such parent. Ad events go to an HtmlAdEventListener built around the stub view.
 */
package ru.belrolia.reader5.runnable

import android.view.View
import android.view.ViewGroup
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import ru.belrolia.reader5.listener.HtmlAdEventListener

class HtmlAdsRunnable(private val stub: View?, private val adView: BannerAdView?) : Runnable {

    companion object {
        private const val BLOCK_ID_FLEX = "R-M-1201371-2"
        private const val DEMO_BLOCK_ID_FLEX = "R-M-536741-4"
        private const val DEMO_BLOCK_ID = "R-M-DEMO-adaptive-sticky"
    }

    override fun run() {
        adView?.apply {
            setBlockId(BLOCK_ID_FLEX)
            // adW holds the parent height and adH the parent width minus 20, both in dp. The call
            // below therefore passes the width minus 20 and the height minus 20: a 720x1000 px
            // parent at density 2 gives 360x500 dp and a 340x480 size.
            val adW = getContainerHeight(adView)
            val adH = getContainerWidth(adView) - 20
            // If setting the size throws, the error is dropped and the listener is still set and
            // the ad still loads.
            try {
                setAdSize(AdSize.flexibleSize(adH, adW - 20))
            } catch (e: Exception) {
            }
            setBannerAdEventListener(HtmlAdEventListener(stub))
            val adRequest = AdRequest.Builder()
                .build()

            loadAd(adRequest)
        }
    }

    private fun getContainerHeight(view: View?): Int {
        if(view == null){
            return 0
        }
        val density = view.context.resources.displayMetrics.density
        val height = if(view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).height
        } else {
            // Without a ViewGroup parent the height falls back to 70% of the screen height, and
            // the width below falls back to half the screen width.
            view.context.resources.displayMetrics.heightPixels * 7 / 10
        }
        // Pixels are divided by density and truncated to whole dp; a null view gives 0.
        return (height / density).toInt()
    }

    private fun getContainerWidth(view: View?): Int {
        if(view == null){
            return 0
        }
        val density = view.context.resources.displayMetrics.density
        val width = if(view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).width
        } else {
            view.context.resources.displayMetrics.widthPixels / 2
        }
        return (width / density).toInt()
    }

}
