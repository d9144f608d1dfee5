/*
 * Binds one ArticleShort to a large list row showing the title, an optional publisher and country,
 * the date, a media-type badge and a cover image fetched through the shared ImageLoader. onBind
 * first resets the state a recycled row may carry: the image ratio, the badge and any pending
 * image load. It then fills the views and sizes the triangle and text margin with a fixed width. A
 * one-shot layout listener later remeasures the title and resizes the image and triangle. The
 * companion sets the row width for tablet lists.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.BaseHolder
import com.DateFormatter
import com.DeviceTypeUtils
import com.DrawableResources
import com.ResourceIds
import com.ScreenMetrics
import com.StyleIds
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import ru.belrolia.inosmi.ui.view.BlackTextView
import ru.belrolia.inosmi.ui.view.ItalicTextView
import ru.belrolia.inosmi.ui.view.MediumItalicTextView
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.reader5.listener.imageloader.NewsFeedImageLoaderListener
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

/**
 * Open so that subclasses can replace how the triangle is sized and how the cover is loaded.
 */
open class ListOfArticlesBigFirstItemHolder(itemView: View) : BaseHolder(itemView) {
    private val titleTextView: BlackTextView

    private val sourceTextView: MediumItalicTextView
    private val countryTextView: ItalicTextView
    private val dateTextView: ItalicTextView
    private val triangleLayout: View
    var textLayout: LinearLayout
    var image: RoundedImageView

    private val smallTypeLayout: RelativeLayout
    private val smallTypeIconView: ImageView
    var mainLayout: RelativeLayout
    /**
     * One listener per holder, tied to this row's image and reused on every load.
     */
    private val imageLoaderListener: ImageLoadingListener

    /**
     * Every view is looked up once here, and each bind reuses the lookups; a cast fails if the
     * layout lacks an id or uses a different view class.
     */
    init {
        image = itemView.findViewById<View>(ResourceIds.big_first_item_image_view) as RoundedImageView
        image.setRoundedCorners(15)
        mainLayout = itemView.findViewById(ResourceIds.big_first_item_layout)
        textLayout = itemView.findViewById(ResourceIds.big_first_item_text_layout)
        titleTextView = itemView.findViewById<View>(ResourceIds.big_first_item_title_view) as BlackTextView
        sourceTextView = itemView.findViewById<View>(ResourceIds.big_first_item_source_view) as MediumItalicTextView
        countryTextView = itemView.findViewById<View>(ResourceIds.big_first_item_country_view) as ItalicTextView
        dateTextView = itemView.findViewById<View>(ResourceIds.big_first_item_date_view) as ItalicTextView
        triangleLayout = itemView.findViewById(ResourceIds.big_first_item_triangle_layout)
        smallTypeLayout = itemView.findViewById<View>(ResourceIds.big_first_item_type_layout) as RelativeLayout
        smallTypeIconView = itemView.findViewById<View>(ResourceIds.big_first_item_small_type) as ImageView

        imageLoaderListener = NewsFeedImageLoaderListener(image, null, null)
    }

    /**
     * Hiding the badge first stops a recycled row from keeping the previous article's icon.
     * INVISIBLE keeps its space reserved, and types not listed below stay hidden.
     */
    private fun setTypeIcons(article: ArticleShort) {

        smallTypeLayout.visibility = View.INVISIBLE

        // Podcasts and audio share the same icon.
        if (article.articleType === ArticleShort.ArticleType.PODCAST || article.articleType === ArticleShort.ArticleType.AUDIO) {
            smallTypeLayout.visibility = View.VISIBLE
            smallTypeIconView.setImageResource(DrawableResources.ic_multimedia_audio)
        } else if (article.articleType === ArticleShort.ArticleType.PHOTOBOOK) {
            smallTypeLayout.visibility = View.VISIBLE
            smallTypeIconView.setImageResource(DrawableResources.ic_multimedia_photo)
        } else if (article.articleType === ArticleShort.ArticleType.VIDEO) {
            smallTypeLayout.visibility = View.VISIBLE
            smallTypeIconView.setImageResource(DrawableResources.ic_multimedia_video)
        } else if (article.articleType === ArticleShort.ArticleType.INFOGRAPHICS) {
            smallTypeLayout.visibility = View.VISIBLE
            smallTypeIconView.setImageResource(DrawableResources.ic_multimedia_infogr)
        }
    }

    fun onBind(pArticle: ArticleShort, i: Int) {
        // This size is used both as the requested cover size and as the height limit in the layout
        // listener below.
        val imageWidth = DeviceTypeUtils.scaleForDevice(320)
        // The ratio is reset on every bind because the layout listener may have changed it for the
        // article this row showed before.
        image.setRatio(1.0)

        val smallMarginTypeIcon = 6

        // Only the badge icon's right margin changes, to 6dp; the other margins are kept.
        val params = smallTypeIconView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            ScreenMetrics.dpToPx(itemView.context, smallMarginTypeIcon.toFloat()).toInt(),
            params.bottomMargin
        )
        smallTypeIconView.layoutParams = params

        setTypeIcons(pArticle)

        titleTextView.text = pArticle.title

        // An empty address cancels the row's pending load and clears its picture.
        ImageLoader.getInstance().displayImage(null, image, ImageLoaderHelper.getInstance().configArticleImage)
        // The cover is requested only when the setting allows images and the article has a cover,
        // so otherwise the row keeps the cleared picture; a cover with a null id throws here.
        if (isLoadingImage()) {
            val cover = pArticle.cover
            if (cover != null) {
                // Requests a square image of imageWidth on each side, keyed by the cover's issuer,
                // id and etag.
                setImage(ApiEngineHelper.getInstance().getImageUrl(
                    itemView.context, cover.issuer, cover.id!!, imageWidth, imageWidth, 10, cover.etag
                ))
            }
        }

        // Phones and tablets use separate title styles.
        if (!DeviceTypeUtils.isTablet()) {
            applyScaledFont(titleTextView, StyleIds.list_of_articles_big_first_item_title)
        } else {
            applyScaledFont(titleTextView, StyleIds.list_of_articles_big_first_item_title_tablet)
        }

        // Without a publisher, both the source and the country are removed from layout.
        val publisher = pArticle.publisher
        if (publisher != null) {
            sourceTextView.text = publisher.title
            sourceTextView.visibility = View.VISIBLE
            countryTextView.visibility = View.VISIBLE
            applyScaledFont(sourceTextView, StyleIds.list_of_articles_inosmi_multimedia_item_source)

            // The country is written as a suffix to the source, e.g. "France" shows as ", France".
            // When there is no country, the view stays visible but its text is cleared.
            if (publisher.countryTitle != null) {
                val value = StringBuilder()
                value.append(", ").append(publisher.countryTitle)
                countryTextView.text = value.toString()
            } else {
                countryTextView.text = ""
            }
            applyScaledFont(countryTextView, StyleIds.list_of_articles_inosmi_multimedia_item_country)
        } else {
            sourceTextView.visibility = View.GONE
            countryTextView.visibility = View.GONE
        }

        dateTextView.text = DateFormatter.getInstance()
            .format(pArticle.publishedAt)
        applyScaledFont(dateTextView, (StyleIds.list_of_articles_big_first_item_date))

        // A provisional 30dp triangle applies until the title is measured; at density 2 that is
        // 60px, giving the text a right margin of 60 + 32 = 92px.
        setTriangleAndTextLayout(ScreenMetrics.dpToPx(itemView.context, 30f).toInt())
        // Once the title is measured, stretch the image when the title is taller than it
        // and size the triangle to the title height
        titleTextView.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Example: a 200px title gives textHeight 400. With imageWidth 320, the ratio
                    // becomes 320/400 = 0.8, so the image ratio is set to 0.95. The triangle width
                    // becomes 400/5 = 80px through integer division.
                    val textHeight = titleTextView.height * 2
                    if (textHeight > imageWidth) {
                        image.visibility = View.GONE
                        val ratio = imageWidth / (textHeight.toDouble())
                        image.setRatio(0.15 + ratio)
                        image.visibility = View.VISIBLE
                    }
                    setTriangleAndTextLayout(textHeight / 5)
                    // The listener removes itself so it runs once per bind, since each bind adds a
                    // new one.
                    titleTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * The text's right margin is always the triangle width plus 16dp, so the text keeps clear of
     * the triangle whatever width is passed.
     */
    open fun setTriangleAndTextLayout(width: Int) {
        val paramTriangle = triangleLayout.layoutParams as RelativeLayout.LayoutParams
        paramTriangle.width = width
        triangleLayout.layoutParams = paramTriangle

        val paramText = textLayout.layoutParams as RelativeLayout.LayoutParams
        paramText.setMargins(
            paramText.leftMargin, paramText.topMargin,
            paramTriangle.width + ScreenMetrics
                .dpToPx(textLayout.context, 16f).toInt(), paramText.bottomMargin
        )
        textLayout.layoutParams = paramText
    }

    /**
     * A null or empty address is ignored, which leaves whatever image the view already holds.
     */
    open fun setImage(s: String?) {
        if (s != null) {
            if (s.length > 0) {
                ImageLoader.getInstance()
                    .displayImage(
                        s,
                        image,
                        ImageLoaderHelper.getInstance().configArticleImage,
                        imageLoaderListener
                    )
            }
        }
    }

    companion object {
        const val MARGIN_TABLET = 100

        fun setupLayoutParamsForItemTabletList(pItemView: View, i: Int) {
            // Runs only on tablets with a positive i. The item width becomes i minus 200dp,
            // e.g. 1600 − 400 = 1200 at density 2.
            if (DeviceTypeUtils.isTablet() && i > 0) {
                val items = i - ScreenMetrics.dpToPx(
                    pItemView.context,
                    200f
                ).toInt()
                // The row's existing layout params are reused so only the width changes; the view
                // must already have params when this runs.
                val params = pItemView.layoutParams
                params.width = items
                pItemView.layoutParams = params
            }
        }
    }
}
