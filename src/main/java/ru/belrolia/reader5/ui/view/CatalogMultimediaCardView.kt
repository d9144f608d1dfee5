/*
 * Shows one multimedia catalog card made of a rounded image with a placeholder, a title, and small
 * and large icons chosen by content type. init inflates the layout and looks up the views, and
 * every setter after that dereferences them. setImage loads the picture through Universal Image
 * Loader and keeps a per-URL load time in core preferences. When that time is older than
 * imageReloadThreshold, the image is removed from the memory and disk caches and fetched again.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ContextResources
import com.DeviceTypeUtils
import com.DrawableResources
import com.FontRes
import com.LayoutIds
import com.ResourceIds
import com.nostra13.universalimageloader.core.ImageLoader
import ru.belrolia.inosmi.ui.view.MediumTextView
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.corePrefs
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

class CatalogMultimediaCardView : RelativeLayout {
    var image: RoundedImageView? = null
    private var smallTypeIconView : ImageView? = null
    private var bigTypeIconView : ImageView? = null
    private var nameTextView : MediumTextView? = null
    /**
     * In seconds, since setImage compares it with a difference of epoch seconds; 1800 seconds is
     * thirty minutes.
     */
    val imageReloadThreshold: Int = 1800
    /**
     * Loaded once per instance and placed in the image by init, before any URL is given.
     */
    private val imagePlaceholderDrawable: Drawable = ContextResources.getDrawable(context,DrawableResources.placeholder_blue_3_x_2)!!

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        this.tag = CatalogMultimediaCardView::class.java.simpleName
        LayoutInflater.from(context).inflate(LayoutIds.item_catalog_multimedia_card_view, this, true)
        image = findViewById(ResourceIds.multimedia_item_image_view)
        image!!.setRoundedCorners(15)
        image!!.setImageDrawable(imagePlaceholderDrawable)
        bigTypeIconView = findViewById(ResourceIds.multimedia_item_big_type)
        smallTypeIconView = findViewById(ResourceIds.multimedia_item_small_type)
        nameTextView = findViewById(ResourceIds.multimedia_item_text_view)
        // Phones and tablets get different scaled title fonts.
        if(DeviceTypeUtils.isPhone()) {
            nameTextView!!.applyScaledFont(FontRes.catalog_multimedia_item_title)
        } else {
            nameTextView!!.applyScaledFont(FontRes.catalog_multimedia_item_title_tablet)
        }
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        image!!.setOnClickListener(clickListener)
    }

    /**
     * Requires the image view to actually be a ScaledImageView, otherwise the cast throws.
     */
    fun setImageRatio(ratio: Double) {
        (image as ScaledImageView).setRatio(ratio)
    }

    fun setName(name: String) {
        nameTextView!!.text = name
    }

    /**
     * The id is stored on the image view, which is also the view that receives the listener from
     * setClickListener.
     */
    fun setTagFeedId(id: Int, feedId: String) {
        val image = this.image
        if (image != null) {
            image.setTag(id, feedId)
        }
    }

    /**
     * A null, empty or unrecognised type leaves both icons as they are. Podcasts, polls and
     * victorina also show the large icon, and the other known types set only the small one.
     */
    fun setTypeIcon(type: String?) {
        if (type != null && type.isNotEmpty()) {
            when (type) {
                "photolents" -> {
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_photo)
                }
                "video" -> {
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_video)
                }
                "podcasts" -> {
                    bigTypeIconView!!.visibility = View.VISIBLE
                    bigTypeIconView!!.setImageResource(DrawableResources.audio_icon)
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_audio)
                }
                "polls" -> {
                    bigTypeIconView!!.visibility = View.VISIBLE
                    bigTypeIconView!!.setImageResource(DrawableResources.poll_icon)
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_poll)
                }
                "victorina" -> {
                    bigTypeIconView!!.visibility = View.VISIBLE
                    bigTypeIconView!!.setImageResource(DrawableResources.test_icon)
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_test)
                }
                "infografika" -> {
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_info)
                }
                "caricature" -> {
                    smallTypeIconView!!.setImageResource(DrawableResources.icon_article_type_cartoon)
                }
                else -> {}
            }
        }
    }

    fun setImage(url: String?) {
        // With image loading turned off, the view keeps whatever it shows, normally the
        // placeholder set in init.
        if (!isLoadingImage()) {
            return
        }
        if (url != null && url.isNotEmpty()) {
            val imageUrlTimestampSecondsString =
                corePrefs().getValueForSomeKey(url)
            // No stored time means the URL has never been recorded, so the first successful load
            // writes one.
            var recordLoadTime = imageUrlTimestampSecondsString.isEmpty()
            if (imageUrlTimestampSecondsString.isNotEmpty()) {
                val imageUrlTimestampSeconds = imageUrlTimestampSecondsString.toLong()
                val nowTimestampSeconds = System.currentTimeMillis() / 1000
                // For example, a stored time of 1000 and a current time of 3000 give a difference
                // of 2000, which exceeds 1800, so both caches drop the URL and the next load
                // downloads it again.
                if (nowTimestampSeconds - imageUrlTimestampSeconds > imageReloadThreshold) {
                    ImageLoader.getInstance().memoryCache.remove(url)
                    ImageLoader.getInstance().diskCache.remove(url)
                    recordLoadTime = true
                }
            }
            ImageLoader.getInstance().displayImage(
                url,
                image,
                ImageLoaderHelper.getInstance().configNewItemListArticleImage,
                object : SimpleImageLoadingListener() {
                    // remembers when the image was loaded so it can be refreshed after the threshold
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        // The time is written only on a first load or after eviction, so cache
                        // hits do not move it forward, and a cached image still expires once the
                        // threshold has passed since its download.
                        if (recordLoadTime) {
                            corePrefs().setValueForSomeKey(url, (System.currentTimeMillis() / 1000).toString())
                        }
                    }
                }
            )
        }
    }

}
