/*
 * Shows one native ad from the Yandex Mobile Ads SDK inside a RecyclerView item, using one of
 * three prebuilt layouts (content, app install, media) or a stub view. onBind creates a loader
 * through NativeAdLoaderFactory, paired with a NativeAdLoadListener built with this holder, and at
 * once shows any ad the wrapper already carries. onAdLoaded marks the holder as bound, so later
 * onBind calls do nothing. displayControls stops loading, attaches an AdImpressionListener, picks
 * the container for the ad's type and binds its subviews, falling back to showStub. close releases
 * the loader, both listeners and the stored ad, and empties the parent of the install container.
 */
package ru.belrolia.reader5.holder.news

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.BaseHolder
import com.ClosableHolder
import com.DimenRes
import com.DimensionHelper
import com.DrawableResources
import com.ErrorReporter
import com.NativeAdLoaderFactory
import com.ResourceIds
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
 * Three NativeAdView containers and a stub share one item view; after each call to displayControls
 * or showStub, exactly one of these four is VISIBLE.
 */
class AdsBigCardHolder(itemView: View) :
    BaseHolder(itemView),
   ICloseAds,
    IOnAdLoaded,
    ClosableHolder {
    private val contentAdsView: NativeAdView
    private val contentSponsoredView: TextView
    private val contentAgeView: TextView
    private val contentImageView: MediaView
    private val contentFeedbackView: ImageView
    private val contentTitleView: TextView
    private val contentBodyView: TextView
    private val contentDomainView: TextView
    private val contentWarningView: TextView
    private val installAdsView: NativeAdView
    private val installSponsoredView: TextView
    private val installAgeView: TextView
    private val installImageView: ImageView
    private val installFeedbackView: ImageView
    private val installTitleView: TextView
    private val installBodyView: TextView
    private val installButtonView: Button
    private val installWarningView: TextView
    private val mediaAdsView: NativeAdView
    private val mediaView: MediaView
    private val mediaFeedbackView: ImageView
    private val stubView: View
    /**
     * Holds only the ad delivered through onAdLoaded, so close can detach its event listener; an
     * ad shown from the wrapper in onBind is never stored here.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Set on the first onAdLoaded and never reset in this class, so once a loaded ad has arrived,
     * onBind returns early every time, even after close.
     */
    private var bound = false
    private val ctx: Context

    init {
        stubView = itemView.findViewById(ResourceIds.vertical_ads_card_stub_ad_container)
        contentAdsView = itemView.findViewById(ResourceIds.vertical_ads_card_content_ad_container)
        contentSponsoredView = itemView.findViewById(ResourceIds.vertical_ads_card_content_sponsored)
        contentAgeView = itemView.findViewById(ResourceIds.vertical_ads_card_content_card_age)
        contentImageView = itemView.findViewById(ResourceIds.vertical_ads_card_content_image)
        contentFeedbackView = itemView.findViewById(ResourceIds.vertical_big_ads_card_content_feedback)
        contentTitleView = itemView.findViewById(ResourceIds.vertical_ads_card_content_title)
        contentBodyView = itemView.findViewById(ResourceIds.vertical_ads_card_content_body)
        contentDomainView = itemView.findViewById(ResourceIds.vertical_ads_card_content_domain)
        contentWarningView = itemView.findViewById(ResourceIds.vertical_ads_card_content_warning)
        installAdsView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_ad_container)
        installSponsoredView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_sponsored)
        installAgeView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_card_age)
        installImageView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_image)
        installFeedbackView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_feedback)
        installTitleView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_title)
        installBodyView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_body)
        installButtonView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_call_to_action)
        installWarningView = itemView.findViewById(ResourceIds.vertical_big_ads_card_install_warning)
        mediaAdsView = itemView.findViewById(ResourceIds.vertical_ads_card_media_ad_container)
        mediaView = itemView.findViewById(ResourceIds.vertical_ads_card_media_image)
        mediaFeedbackView = itemView.findViewById(ResourceIds.vertical_ads_card_media_feedback)
        ctx = itemView.context
        // Stores this holder as a tag on its own view, so code that has only the view can get the
        // holder back.
        itemView.setTag(ResourceIds.holder_list_tag_id, this)
    }

    /**
     * Cancels a pending load, unhooks the listener from the loader and clears the listener's
     * holder reference. Safe calls make this a no-op when nothing is pending, so calling it twice
     * does no harm.
     */
    private fun cleanLoadingObjects() {
        loader?.cancelLoading()
        loader?.setNativeAdLoadListener(null)
        loader = null
        nativeAdLoadListener?.holder = null
        nativeAdLoadListener = null
    }

    /**
     * Cleanup runs only for a non-null ad, before the null check. For example, if onBind passes a
     * wrapper whose nativeGenericAd is null, the loader it just created keeps running and only the
     * stub is shown. A non-null ad cancels that loader at once.
     */
    private fun displayControls(ad: NativeAd?) {

        ad?.let {
            cleanLoadingObjects()
            // Each displayed ad gets a new impression listener whose holder is this holder; close
            // clears it again.
            adImpressionListener = AdImpressionListener()
            adImpressionListener?.holder = this
            it.setNativeAdEventListener(adImpressionListener)
        }

        if (ad === null) {
            showStub()
            return
        }

        // Each branch shows its own container, hides the other two and the stub, and then binds
        // only the subviews that layout has. CONTENT uses a MediaView for the image, APP_INSTALL
        // uses an icon and a call-to-action button, and MEDIA binds only the media and feedback
        // views.
        when (ad.adType) {
            NativeAdType.CONTENT -> {
                contentAdsView.visibility = View.VISIBLE
                installAdsView.visibility = View.GONE
                mediaAdsView.visibility = View.GONE
                stubView.visibility = View.GONE
                val nativeAdView = contentAdsView
                val builder = NativeAdViewBinder.Builder(nativeAdView)
                    .setAgeView(contentAgeView)
                    .setSponsoredView(contentSponsoredView)
                    .setMediaView(contentImageView)
                    .setTitleView(contentTitleView)
                    .setBodyView(contentBodyView)
                    .setDomainView(contentDomainView)
                    .setWarningView(contentWarningView)
                    .setFeedbackView(contentFeedbackView)
                val binder = builder.build()
                // If binding throws, the error is logged and the stub hides the half-bound
                // container. The feedback icon is replaced with the kebab drawable only after a
                // bind succeeds.
                try {
                    ad.bindNativeAd(binder)
                    contentFeedbackView.setImageResource(DrawableResources.ic_kebab)
                } catch (ignore: Exception) {
                    ErrorReporter.log(ignore)
                    showStub()
                }
            }
            NativeAdType.APP_INSTALL -> {
                contentAdsView.visibility = View.GONE
                installAdsView.visibility = View.VISIBLE
                mediaAdsView.visibility = View.GONE
                stubView.visibility = View.GONE
                val nativeAdView = installAdsView
                val builder = NativeAdViewBinder.Builder(nativeAdView)
                    .setAgeView(installAgeView)
                    .setSponsoredView(installSponsoredView)
                    .setIconView(installImageView)
                    .setTitleView(installTitleView)
                    .setBodyView(installBodyView)
                    .setCallToActionView(installButtonView)
                    .setWarningView(installWarningView)
                    .setFeedbackView(installFeedbackView)
                val binder = builder.build()
                try {
                    ad.bindNativeAd(binder)
                    installFeedbackView.setImageResource(DrawableResources.ic_kebab)
                } catch (ignore: Exception) {
                    ErrorReporter.log(ignore)
                    showStub()
                }
            }
            NativeAdType.MEDIA -> {
                contentAdsView.visibility = View.GONE
                mediaAdsView.visibility = View.VISIBLE
                installAdsView.visibility = View.GONE
                stubView.visibility = View.GONE
                val nativeAdView = mediaAdsView
                val builder = NativeAdViewBinder.Builder(nativeAdView)
                    .setMediaView(mediaView)
                    .setFeedbackView(mediaFeedbackView)
                val binder = builder.build()
                try {
                    ad.bindNativeAd(binder)
                    mediaFeedbackView.setImageResource(DrawableResources.ic_kebab)
                } catch (ignore: Exception) {
                    ErrorReporter.log(ignore)
                    showStub()
                }
            }
            else -> showStub()
        }
    }

    /**
     * Stops loading first, then detaches the impression listener in both directions, and only then
     * drops the ad.
     */
    override fun close() {
        cleanLoadingObjects()
        adImpressionListener?.holder = null
        adImpressionListener = null
        nativeAd?.setNativeAdEventListener(null)
        nativeAd = null
        // Only the install container's parent is checked; when it is a ViewGroup, every child of
        // that parent is removed, not just installAdsView.
        if (installAdsView.parent is ViewGroup) {
            val adContainer = installAdsView.parent as ViewGroup
            adContainer.removeAllViews()
        }
    }

    /**
     * bound is set before displaying. The field is assigned after displayControls, so during that
     * call nativeAd still refers to the previous ad, if any.
     */
    override fun onAdLoaded(pNativeAd: NativeAd) {
        bound = true
        displayControls(pNativeAd);
        nativeAd = pNativeAd
    }

    /**
     * loader and nativeAdLoadListener exist only while a load is pending; adImpressionListener
     * lives from display until close.
     */
    private var loader: NativeAdLoader? = null
    private var adImpressionListener: AdImpressionListener? = null
    private var nativeAdLoadListener: NativeAdLoadListener? = null

    /**
     * Any earlier load is cleared before a new one starts, so one holder never has two loaders at
     * once.
     */
    fun onBind(adsWrapper: NativeAdsWrapper) {
        if (bound) return;
        cleanLoadingObjects()
        nativeAdLoadListener = NativeAdLoadListener(this, TAG)
        // The fixed size strings from the companion object are passed to the factory together with
        // the wrapper's id.
        loader =
            NativeAdLoaderFactory.createLoader(
                ctx,
                adsWrapper.id,
                nativeAdLoadListener
                , preparedW,
                preparedH
            )

        // Runs right after the loader is created; a non-null preloaded ad therefore cancels that
        // loader at once through displayControls.
        displayControls(adsWrapper.nativeGenericAd)
    }

    /**
     * Hides all three ad containers so only the placeholder remains.
     */
    override fun showStub() {
        contentAdsView.visibility = View.GONE
        installAdsView.visibility = View.GONE
        mediaAdsView.visibility = View.GONE
        stubView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Passed to each NativeAdLoadListener this holder creates.
         */
        private val TAG = AdsBigCardHolder::class.java.simpleName
        private const val preparedW = "375"
        private const val preparedH = "160"
    }

    /**
     * The ctx parameter shadows the ctx field. The width is the value from getScreenWidthDp passed
     * through dpToPx and truncated by toInt(); for example, a result of 720.6 gives 720. The
     * height is read from a dimension resource that is already in pixels.
     */
    fun setForListMode(ctx:Context) {
        val width =  DimensionHelper.getScreenWidthDp(ctx)
        val height = ctx.resources.getDimensionPixelSize(DimenRes.big_ads_card_height)
        val adWidth = DimensionHelper.dpToPx(ctx, width).toInt()

        // Replaces any existing layout params on itemView, so margins set earlier are reset to
        // zero.
        val layoutParams = RecyclerView.LayoutParams(adWidth, height)
        itemView.layoutParams = layoutParams
    }
}
