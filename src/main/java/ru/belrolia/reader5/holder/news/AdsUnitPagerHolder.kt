/*
 * Shows a swipeable carousel of native ads in a feed row and sets the row's size. onBind fills in
 * a missing ad unit from AdsPagerConfig by the wrapper's id. It then gives that unit's ads to the
 * adapter made once in init and records the wrapper in NewsAdapterAdsCache under the row position.
 * On tablets binding is skipped unless setForListMode was called first.
 */
package ru.belrolia.reader5.holder.news

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.support.ArticleViewHolder
import app.support.DisplayUtils

import com.yandex.mobile.ads.nativeads.NativeAd

import ru.belrolia.reader.R
import ru.belrolia.reader4.banner.AdsPagerConfig
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader5.adapter.AdsUnitPagerAdapter
import ru.belrolia.reader5.decorator.CarouselTransformer
import ru.belrolia.reader5.ui.gallery.utils.ScreenUtils
import ru.belrolia.reader5.util.NewsAdapterAdsCache

class AdsUnitPagerHolder(itemView: View) : ArticleViewHolder(itemView) {

    private var viewPager: ViewPager2
    private val viewPagerAdapter: AdsUnitPagerAdapter

    /**
     * Set only by setForListMode and never cleared, so a holder stays in list mode across rebinds.
     */
    private var isInList = false

    fun onBind(adsWrapper: NativeAdsWrapper, position: Int) {
        if (isInList || !DisplayUtils.isTablet()) {
            // A wrapper without a unit borrows the unit and timestamp of the config entry with the
            // same id; if there is no such entry the row stays empty.
            if (adsWrapper.nativeAdUnit == null) {
                val adsWrapperTemp = AdsPagerConfig.getInstance()
                    .getById(adsWrapper.id)
                if (adsWrapperTemp != null) {
                    adsWrapper.nativeAdUnit = adsWrapperTemp.nativeAdUnit
                    adsWrapper.timestamp = adsWrapperTemp.timestamp
                }
            }
            if (adsWrapper.nativeAdUnit != null) {
                val sliderAd = adsWrapper.nativeAdUnit!!
                val listOfAds: List<NativeAd> = sliderAd.getNativeAds()

                viewPagerAdapter.setData(listOfAds)
                viewPager.adapter = viewPagerAdapter
                // Keeps three pages on each side of the current one attached, so neighbouring
                // cards are built before they are swiped in.
                viewPager.offscreenPageLimit = 3
                val transformer = CarouselTransformer()
                viewPager.setPageTransformer(transformer)

                NewsAdapterAdsCache.addAdsData(position, adsWrapper)
            }
        }
    }

    fun setForListMode(ctx: Context) {
        isInList = true
        val ww = ScreenUtils.scrW(ctx)
        val hh: Int
        // Row height comes from a card dimension on tablets and a list dimension on phones; the
        // width is the screen width passed through pxFromDp.
        hh = if (DisplayUtils.isTablet()) {
            ctx.resources.getDimensionPixelSize(ru.belrolia.inosmi.R.dimen.small_ads_card_height)
        } else {
            ctx.resources.getDimensionPixelSize(ru.belrolia.inosmi.R.dimen.small_ads_list_height)
        }
        val params =
                RecyclerView.LayoutParams(ScreenUtils.pxFromDp(ctx, ww).toInt(), hh)
        itemView.layoutParams = params
    }

    fun setupLayoutParamsForItemTabletList(windowWidthPx: Int) {
        // Only non-tablets with a known window width get a narrower pager, 200 dp less than the
        // window: for example, a 1080 px window where 200 dp is 400 px gives a 680 px pager.
        if (!DisplayUtils.isTablet() && windowWidthPx > 0) {
            val contentPagerContainerNewW =
                    windowWidthPx - DisplayUtils.dpToPx(200)
            val viewPagerContainerLayoutPrms = viewPager.layoutParams
            viewPagerContainerLayoutPrms.width = contentPagerContainerNewW
            viewPager.layoutParams = viewPagerContainerLayoutPrms
        }
    }

    init {
        viewPager = itemView.findViewById(R.id.native_ads_pager)
        viewPagerAdapter = AdsUnitPagerAdapter()
    }
}
