/*
 * Binds one compact article row (a rounded cover image, a title, an optional source and country,
 * and either a date or a view or comment count) from either a LinkedArticleItem or an
 * ArticleShort. Both onBind overloads follow the same order: store the item as linkedArticle, size
 * the image and text area through setSizes, reset the date and counter views, clear the image,
 * then build a square cover URL and pass it to setImage. Text fields are filled and styled last.
 * The companion helper narrows the whole item on tablets, and setSizes, removeMargins and setImage
 * are open so subclasses can change them.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.BaseHolder
import com.ContextResources
import com.DateFormatter
import com.DeviceTypeUtils
import com.DrawableResources
import com.ResourceIds
import com.ScreenMetrics
import com.StyleIds
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import ru.belrolia.inosmi.ui.view.ItalicTextView
import ru.belrolia.inosmi.ui.view.MediumItalicTextView
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.inosmi.ui.view.RegTextView
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.reader5.listener.imageloader.NewsFeedImageLoaderListener
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

open class ListOfArticlesSmallHolder(itemView : View) : BaseHolder(itemView) {

    /*
       Base members
     */

    var image = itemView.findViewById(ResourceIds.item_small_list_of_articles_image_view) as RoundedImageView
    var mainLayout = itemView.findViewById(ResourceIds.small_item_layout) as LinearLayout
    private var textLayout = itemView.findViewById(ResourceIds.item_small_list_of_articles_text_layout) as LinearLayout
    private var titleTextView = itemView.findViewById(ResourceIds.item_small_list_of_articles_title_view) as MediumTextView
    private var sourceTextView = itemView.findViewById(ResourceIds.item_small_list_of_articles_source_view) as MediumItalicTextView
    private var countryTextView = itemView.findViewById(ResourceIds.item_small_list_of_articles_country_view) as ItalicTextView
    private var dateTextView = itemView.findViewById(ResourceIds.item_small_list_of_articles_date_view) as ItalicTextView
    private var viewsLayout = itemView.findViewById(ResourceIds.item_small_list_of_articles_views_layout) as LinearLayout
    private var viewsIcon = itemView.findViewById(ResourceIds.item_small_list_of_articles_views_icon) as ImageView
    private var viewsTextView = itemView.findViewById(ResourceIds.item_small_list_of_articles_views_view) as RegTextView

    /**
     * Holds the last bound item as a LinkedArticleItem in both overloads, since the ArticleShort
     * overload wraps its argument first.
     */
    var linkedArticle: LinkedArticleItem? = null

    /**
     * Declared after image, so the view already exists when the listener is built. One listener
     * per holder is reused for every load into this row.
     */
    private val imageLoaderListener: ImageLoadingListener = NewsFeedImageLoaderListener(image, null, null)


    companion object {

        // All three constants are 100. The phone and tablet image sizes pass through
        // DeviceTypeUtils.scaledSize, so both branches below currently request the same side.
        const val MARGIN_TABLET = 100
        const val PHONE_IMAGE_SIZE = 100
        const val TABLET_IMAGE_SIZE = 100

        // Changes the width only on tablets and when the list width is positive. Example: 1600 px
        // width with 200dp = 400 px at density 2 gives a width of 1200.
        fun setupLayoutParamsForItemTabletList(pItemView: View, pRecyclerViewWidth: Int) {
            if (DeviceTypeUtils.isTablet()) {
                if (pRecyclerViewWidth > 0) {
                    val colWidth = (pRecyclerViewWidth - ScreenMetrics.toPixels(pItemView.context, 200f).toInt())

                    // The params are reassigned rather than only edited so that the view picks up
                    // the new width on its next layout.
                    val params = pItemView.layoutParams
                    params.width = colWidth
                    pItemView.layoutParams = params
                }
            }
        }
    }


    /**
     * A linked item carries no publisher or counters, so the source and country stay hidden and
     * the counter layout stays GONE.
     */
    fun onBind(pArticle: LinkedArticleItem) {
        linkedArticle = pArticle
        setSizes()
        // A recycled holder may last have been bound by the ArticleShort overload, which can hide
        // the date or show a counter, so these views are reset first.
        dateTextView.visibility = View.VISIBLE
        viewsLayout.visibility = View.GONE
        viewsTextView.text = ""

        // An empty address cancels the row's pending load and clears its picture.
        ImageLoader.getInstance().displayImage(null, image, ImageLoaderHelper.getInstance().getConfigItemListArticleImage())
        // When image loading is off or there is no cover, the row keeps the image view cleared
        // just above.
        if (isLoadingImage()) {
            pArticle.cover?.let { imageCover ->
                val imageSide: Int
                if (DeviceTypeUtils.isTablet()) {
                    imageSide = DeviceTypeUtils.scaledSize(TABLET_IMAGE_SIZE)
                } else {
                    imageSide = DeviceTypeUtils.scaledSize(PHONE_IMAGE_SIZE)
                }

                // Width and height are both imageSide, so the request is for a square cover. The
                // issuer, id and etag of the cover identify it.
                val imageUrl = ApiEngineHelper
                        .getInstance()
                        .getImageUrl(
                                itemView.context,
                                imageCover.issuer,
                                imageCover.id,
                                imageSide,
                                imageSide,
                                10,
                                imageCover.etag)

                setImage(imageUrl)
            }
        }

        titleTextView.text = pArticle.linkedArticleTitle
        titleTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_title)

        sourceTextView.visibility = View.GONE
        countryTextView.visibility= View.GONE

        dateTextView.text = DateFormatter.getInstance().format(pArticle.publishedAt)

        // The counter text is styled even though this overload never shows it, so a later rebind
        // finds it already styled.
        dateTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_date)
        viewsTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_date)

    }

    /**
     * The image width and the text area's minimum height are both 100dp in pixels, with identical
     * tablet and phone branches; at density 2 both become 200 px. This is called at the start of
     * every onBind, so an override takes effect before content is set.
     */
    open fun setSizes() {
        val imageParams = image.layoutParams

        imageParams.width = if (DeviceTypeUtils.isTablet())
            ScreenMetrics.toPixels(itemView.context, 100f).toInt()
        else
            ScreenMetrics.toPixels(itemView.context, 100f).toInt()

        image.layoutParams = imageParams


        textLayout.minimumHeight = if (DeviceTypeUtils.isTablet())
            ScreenMetrics.toPixels(itemView.context, 100f).toInt()
        else
            ScreenMetrics.toPixels(itemView.context, 100f).toInt()


    }

    /**
     * The layout params of mainLayout must be FrameLayout.LayoutParams, or the cast throws. Only
     * the start and end margins are zeroed.
     */
    open fun removeMargins() {
        val mainLayoutLayoutParams = mainLayout.layoutParams
        val params = mainLayoutLayoutParams as FrameLayout.LayoutParams

        params.marginStart = ScreenMetrics.toPixels(itemView.context, 0f).toInt()
        params.marginEnd = ScreenMetrics.toPixels(itemView.context, 0f).toInt()

        mainLayout.layoutParams = params
    }

    open fun setImage(pUrl: String?) {
        // A null or empty URL starts no load and leaves the image as it was cleared in onBind.
        if (pUrl != null && pUrl.length > 0) {
            ImageLoader.getInstance().displayImage(
                pUrl, image,
                ImageLoaderHelper.getInstance().getConfigItemListArticleImage(), imageLoaderListener
            )
        }
    }

    fun onBind(pArticle: ArticleShort) {
        // Wrapped so that linkedArticle has one type whatever overload was used.
        linkedArticle = LinkedArticleItem(pArticle)
        setSizes()
        dateTextView.visibility = View.VISIBLE
        viewsLayout.visibility = View.GONE
        viewsTextView.text = ""

        // An empty address cancels the row's pending load and clears its picture.
        ImageLoader.getInstance().displayImage(null, image, ImageLoaderHelper.getInstance().getConfigItemListArticleImage())
        if (isLoadingImage()) {
            pArticle.cover?.let { imageCover ->
                val imageSide: Int
                if (DeviceTypeUtils.isTablet()) {
                    imageSide = DeviceTypeUtils.scaledSize(TABLET_IMAGE_SIZE)
                } else {
                    imageSide = DeviceTypeUtils.scaledSize(PHONE_IMAGE_SIZE)
                }

                val imageUrl = ApiEngineHelper
                    .getInstance()
                    .getImageUrl(
                        itemView.context,
                        imageCover.issuer,
                        imageCover.id,
                        imageSide,
                        imageSide,
                        10,
                        imageCover.etag
                    )

                setImage(imageUrl)
            }
        }

        titleTextView.text = pArticle.title
        titleTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_title)

        // With a publisher, the source shows its title and the country is prefixed with ", ", e.g.
        // "Source, Country". The country text is cleared when countryTitle is null.
        pArticle.publisher?.let { publisher ->
            sourceTextView.visibility = View.VISIBLE
            countryTextView.visibility = View.VISIBLE
            sourceTextView.text = publisher.title
            sourceTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_source)
            // Set before the optional country so that a recycled row never keeps the previous
            // article's country.
            countryTextView.text = ""
            publisher.countryTitle?.let { countryTitle ->
                countryTextView.text = ", $countryTitle"
            }
            countryTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_country)
        } ?: run {
            sourceTextView.visibility = View.GONE
            countryTextView.visibility= View.GONE
        }

        dateTextView.text = DateFormatter.getInstance().format(pArticle.publishedAt)
        dateTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_date)

        // Flagged articles show a counter instead of the date. Views win when both flags are set
        // and views are positive, otherwise comments are used. Example: mostViewed with 0 views
        // and mostCommented with 5 comments gives the bubble icon and "5". If neither count is
        // positive, the date is hidden and the counter stays GONE, so the row shows neither.
        if (pArticle.mostViewed || pArticle.mostCommented) {
            dateTextView.visibility = View.GONE
            if (pArticle.mostViewed && pArticle.views > 0) {
                viewsLayout.visibility = View.VISIBLE
                viewsIcon.setImageDrawable(ContextResources.getDrawable(itemView.context, DrawableResources.icon_view))
                viewsTextView.text = pArticle.views.toString()
            } else if (pArticle.mostCommented && pArticle.comments > 0) {
                viewsLayout.visibility = View.VISIBLE
                viewsIcon.setImageDrawable(ContextResources.getDrawable(itemView.context, DrawableResources.icon_bubble))
                viewsTextView.text = pArticle.comments.toString()
            }
        }
        viewsTextView.applyScaledFont(StyleIds.list_of_articles_inosmi_small_item_date)


    }

}
