/*
 * Shows one native ad card inside a list or article, choosing between a content layout, an
 * app-install layout and a placeholder stub. onBind creates a loader through NativeAdLoaderFactory
 * and shows whatever ad the wrapper already carries, and a later onAdLoaded callback sends the
 * fresh ad through displayControls as well. displayControls binds the ad's assets with the Yandex
 * NativeAdViewBinder and sizes the image. It falls back to showStub on a null or unknown ad type,
 * or on any binding exception. The loader, its load listener and the impression listener each hold
 * back-references that cleanLoadingObjects and close clear, and the public flags and
 * setForListMode must be set before an ad is displayed for their sizing to apply.
 */
package ru.belrolia.reader5.holder.news

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.BaseHolder
import com.ClosableHolder
import com.DeviceTypeUtils
import com.DimenRes
import com.DrawableResources
import com.ErrorReporter
import com.NativeAdLoaderFactory
import com.PixelUtils
import com.ResourceIds
import com.ScreenMetrics
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdType
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader5.interfaces.ICloseAds
import ru.belrolia.reader5.interfaces.IOnAdLoaded
import ru.belrolia.reader5.listener.AdImpressionListener
import ru.belrolia.reader5.listener.NativeAdLoadListener

/**
 * Implements ICloseAds, IOnAdLoaded and ClosableHolder so listeners and the list can drive it, and
 * keeps at most one loader, one load listener and one impression listener at a time.
 */
class AdsCardHolder(itemView: View) : BaseHolder(itemView), ICloseAds, IOnAdLoaded, ClosableHolder {
    /**
     * Placeholder for when no ad can be shown; after displayControls or showStub, only one of this
     * view, contentAdsView and installAdsView is visible.
     */
    private val stubView: View = itemView.findViewById(ResourceIds.vertical_ads_card_stub_ad_container)

    //Content
    private val contentAdsView: NativeAdView =
        itemView.findViewById(ResourceIds.vertical_ads_card_content_ad_container)
    private val contentSponsoredView: TextView =
        itemView.findViewById(ResourceIds.vertical_ads_card_content_sponsored)
    private val contentAgeView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_content_card_age)
    private val contentImageView: MediaView = itemView.findViewById(ResourceIds.vertical_ads_card_content_image)
    private val contentFeedbackView: ImageView = itemView.findViewById(ResourceIds.small_ad_content_feedback)
    private val contentTitleView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_content_title)
    private val contentBodyView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_content_body)
    private val contentDomainView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_content_domain)
    private val contentWarningView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_content_warning)

    //App_install
    private val installAdsView: NativeAdView =
        itemView.findViewById(ResourceIds.vertical_ads_card_install_ad_container)
    private val installSponsoredView: TextView =
        itemView.findViewById(ResourceIds.vertical_ads_card_install_sponsored)
    private val installAgeView: TextView =
        itemView.findViewById(ResourceIds.vertical_ads_card_install_card_age)
    private val installImageView: ImageView = itemView.findViewById(ResourceIds.vertical_ads_card_install_image)
    private val installFeedbackView: ImageView = itemView.findViewById(ResourceIds.small_ad_install_feedback)
    private val installTitleView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_install_title)
    private val installBodyView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_install_body)
    private val installButtonView: Button =
        itemView.findViewById(ResourceIds.vertical_ads_card_install_call_to_action)
    private val installWarningView: TextView = itemView.findViewById(ResourceIds.vertical_ads_card_install_warning)
    private val ctx: Context? = itemView.context
    /**
     * Stored only after onAdLoaded has displayed the ad, and cleared in close together with its
     * event listener.
     */
    private var nativeAd: NativeAd? = null
    private var loader: NativeAdLoader? = null
    private var nativeAdLoadListener: NativeAdLoadListener? = null
    private var adImpressionListener: AdImpressionListener? = null
    /**
     * Becomes true on the first onAdLoaded, and from then on onBind returns at once, so rebinding
     * this holder does not replace an ad it already loaded.
     */
    private var bound: Boolean = false
    private val contentMaskImageView: AppCompatImageView? =
        itemView.findViewById(ResourceIds.vertical_ads_card_content_image_mask)
    private val installMaskImageView: AppCompatImageView? =
        itemView.findViewById(ResourceIds.vertical_ads_card_install_image_mask)
    // Фон Stub
    private val adsCardStubBgImageView: AppCompatImageView? =
        itemView.findViewById(ResourceIds.vertical_ads_card_content_bg_image_view)
    /**
     * Read inside displayControls, so it must be set before an ad is shown to remove the content
     * image margins.
     */
    var isZeroMarginForContentImage: Boolean = false
    /**
     * Read only by setForListMode, so set it before calling that method.
     */
    var inArticle: Boolean = false

    /**
     * Set by setForListMode; when true, displayControls keeps the layout's image height instead of
     * applying heightImageView.
     */
    private var isInList = false


    /**
     * Cancels any pending load and detaches the loader and its listener from each other and from
     * this holder, so a request started for an earlier bind cannot deliver here after a new one
     * starts.
     */
    private fun cleanLoadingObjects() {
        if (loader != null) {
            loader!!.cancelLoading()
            loader!!.setNativeAdLoadListener(null)
            loader = null
        }
        if (nativeAdLoadListener != null) {
            nativeAdLoadListener!!.holder = null
            nativeAdLoadListener = null
        }
    }

    /**
     * Called by onBind with the wrapper's ad, which may be null, and by onAdLoaded. A non-null ad
     * cancels any loading still in progress and gets a fresh impression listener. The ad type then
     * selects the layout.
     */
    private fun displayControls(pNativeAd: NativeAd?) {
        if (pNativeAd != null) {
            adsCardStubBgImageView?.setImageDrawable(null) // Убираем изображение из Stub

            cleanLoadingObjects()
            // Listen for impressions of the loaded ad

            adImpressionListener = AdImpressionListener()
            adImpressionListener!!.holder = this
            pNativeAd.nativeAdEventListener = adImpressionListener
        }
        // A null ad gives a null type here, which matches the else branch and shows the stub.
        when (pNativeAd?.adType) {
            NativeAdType.CONTENT -> {
                contentAdsView.visibility = View.VISIBLE
                installAdsView.visibility = View.GONE
                stubView.visibility = View.GONE


                if (!isInList) {
                    contentImageView.layoutParams.height = heightImageView

                }

                if (isZeroMarginForContentImage) {
                    (contentImageView.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0,0,0)
                }
                // Runs whether or not the height or margins changed, so new layout parameters set
                // above take effect.
                contentImageView.requestLayout()

                // Specify the ad view and ad assets to bind.
                val adViewBinder = NativeAdViewBinder.Builder(contentAdsView)
                    .setAgeView(contentAgeView)
                    .setSponsoredView(contentSponsoredView)
                    .setMediaView(contentImageView)
                    .setTitleView(contentTitleView)
                    .setBodyView(contentBodyView)
                    .setDomainView(contentDomainView)
                    .setWarningView(contentWarningView)
                    .setFeedbackView(contentFeedbackView)
                    .build()

                // If binding throws, the error is reported and the stub replaces the partly bound
                // content container.
                try {
                    // Bind the ad view and ad assets.
                    pNativeAd.bindNativeAd(adViewBinder)
                    contentFeedbackView.setImageResource(DrawableResources.ic_kebab)
                } catch (pE: Exception) {
                    ErrorReporter.report(pE)
                    showStub()
                }
            }
            NativeAdType.APP_INSTALL -> {
                contentAdsView.visibility = View.GONE
                installAdsView.visibility = View.VISIBLE
                stubView.visibility = View.GONE


                if (!isInList) {
                    installImageView.layoutParams.height = heightImageView
                }
                installImageView.requestLayout()

                // Specify the ad view and ad assets to bind.
                val adViewBinder = NativeAdViewBinder.Builder(installAdsView)
                    .setAgeView(installAgeView)
                    .setSponsoredView(installSponsoredView)
                    .setIconView(installImageView)
                    .setTitleView(installTitleView)
                    .setBodyView(installBodyView)
                    .setCallToActionView(installButtonView)
                    .setWarningView(installWarningView)
                    .setFeedbackView(installFeedbackView)
                    .build()

                // Same fallback as the content branch: a failed bind is reported and the stub is
                // shown instead of the install container.
                try {
                    // Bind the ad view and ad assets.
                    pNativeAd.bindNativeAd(adViewBinder)
                    installFeedbackView.setImageResource(DrawableResources.ic_kebab)
                } catch (pE: Exception) {
                    ErrorReporter.report(pE)
                    showStub()
                }
            }
            else -> showStub()
        }
    }

    /**
     * Takes half the screen height in dp and picks the image height from three bands. For example,
     * if pxToDp returns 175, that is not below 170 but is below 180, so 80 dp is chosen and
     * converted back to pixels by dpToPx.
     */
    private val heightImageView: Int
        get() {
            val pxWindowHeight = ScreenMetrics.screenHeight() / 2
            val dpImageSize: Int

            val h = DeviceTypeUtils.pxToDp(pxWindowHeight)

            dpImageSize =
                when {
                    h < 170 -> {
                        24
                    }
                    h < 180 -> {
                        80
                    }
                    else -> {
                        105
                    }
                }

            return DeviceTypeUtils.dpToPx(dpImageSize)
        }

    /**
     * Releases the loader, both listeners and the ad so none of them keep a reference to this
     * holder, then empties the ad's parent view group.
     */
    override fun close() {
        cleanLoadingObjects()

        if (adImpressionListener != null) {
            adImpressionListener!!.holder = null
            adImpressionListener = null
        }

        nativeAd?.nativeAdEventListener = null
        nativeAd = null

        // Every child of installAdsView's parent is removed, not only installAdsView itself.
        val installParent = installAdsView.parent
        if (installParent is ViewGroup)
            installParent.removeAllViews()
    }


    override fun onAdFailedToLoad() {
        super.onAdFailedToLoad()
    }

    /**
     * Marks the holder as bound before displaying, so a later onBind does nothing. The ad is
     * stored only after displayControls has run.
     */
    override fun onAdLoaded(pNativeAd: NativeAd) {
        bound = true
        displayControls(pNativeAd)
        nativeAd = pNativeAd
    }


    /**
     * Does nothing once an ad has loaded. Otherwise it drops any earlier loader, then builds a new
     * one with a new load listener and the fixed PREPARED_W and PREPARED_H values. Finally it
     * shows the wrapper's current ad, and if that ad is non-null, displayControls cancels the
     * loader just created.
     */
    fun onBind(adsWrapper: NativeAdsWrapper, position: Int) {
        if (bound) {
            return
        }
        cleanLoadingObjects()
        nativeAdLoadListener = NativeAdLoadListener(this, TAG)

        val adUnitId = adsWrapper.id
        // ctx comes from itemView, and the !! here throws if it is null.
        loader = NativeAdLoaderFactory.createLoader(
            ctx!!,
            adUnitId,
            nativeAdLoadListener!!,
            PREPARED_W,
            PREPARED_H
        )
        displayControls(adsWrapper.nativeGenericAd)
    }

    /**
     * Switches the holder to list mode and gives itemView RecyclerView layout parameters, using
     * small_ads_card_height on tablets and small_ads_list_height otherwise. In an article, the
     * card is narrowed by twice the side padding and offset by one padding on the left; for
     * example, a 1080 px screen width with 32 px padding gives a 1016 px card with a 32 px left
     * margin.
     */
    fun setForListMode(ctx: Context) {
        isInList = true

        val smallAdHeight = if (DeviceTypeUtils.isTablet)
            ctx.resources.getDimensionPixelSize(DimenRes.small_ads_card_height)
        else
            ctx.resources.getDimensionPixelSize(DimenRes.small_ads_list_height)

        val horizontalSpacingOnSides = ctx.resources.getDimension(DimenRes.inosmi_additional_start_end_padding_ads_in_article)

        val cardWidth = if (inArticle) {
            ScreenMetrics.widthPx(ctx, ScreenMetrics.screenWidthDp(ctx)).toInt() -
                    PixelUtils.floatToPx(horizontalSpacingOnSides) * 2
        } else {
            ScreenMetrics.widthPx(ctx, ScreenMetrics.screenWidthDp(ctx)).toInt()
        }

        val lp = RecyclerView.LayoutParams(cardWidth, smallAdHeight)

        if (inArticle)
            lp.setMargins(PixelUtils.floatToPx(horizontalSpacingOnSides), 0, 0, 0)

        itemView.layoutParams = lp
    }

    /**
     * On tablets only, narrows the content, install and stub containers to the given width minus
     * 264 dp of margins (48 + 96 + 120). For instance, if dpToPx(264) is 528, a width of 1600 px
     * becomes 1072 px. A width of zero or less leaves the layouts untouched.
     */
    fun setupLayoutParamsForItemTabletList(viewTypeWidth: Int) {
        // in dpi
        val cardLeftMarginDensitySize = 48
        val cardLogoLeftMarginDensitySize = 96
        val cardIconLeftMarginDensitySize = 120
        val sumCardMargins =
            cardLeftMarginDensitySize + cardLogoLeftMarginDensitySize + cardIconLeftMarginDensitySize

        // Phones keep their layout widths unchanged.
        if (DeviceTypeUtils.isPhone)
            return

        if (viewTypeWidth > 0) {
            val currentRecyclerViewWidth =
                viewTypeWidth - DeviceTypeUtils.dpToPx(sumCardMargins)

            var params: ViewGroup.LayoutParams = contentAdsView.layoutParams
            params.width = currentRecyclerViewWidth
            contentAdsView.layoutParams = params

            params = installAdsView.layoutParams
            params.width = currentRecyclerViewWidth
            installAdsView.layoutParams = params


            params = stubView.layoutParams
            params.width = currentRecyclerViewWidth
            stubView.layoutParams = params
        }
    }

    /**
     * Used as the fallback for a null or unknown ad type and for binding failures.
     */
    override fun showStub() {
        contentAdsView.visibility = View.GONE
        installAdsView.visibility = View.GONE
        stubView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Passed to NativeAdLoadListener together with this holder.
         */
        private val TAG: String = AdsCardHolder::class.java.simpleName
        /**
         * Both values are passed as strings to NativeAdLoaderFactory.createLoader.
         */
        private const val PREPARED_W = "375"
        private const val PREPARED_H = "160"
    }
}
