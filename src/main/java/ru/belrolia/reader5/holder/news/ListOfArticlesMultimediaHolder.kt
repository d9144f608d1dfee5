/*
 * Fills one list row for a multimedia article with a rounded cover picture, a badge for the
 * article type, the title, the source and country, and either the date or a view or comment
 * counter. The constructor looks up every child view once and creates a single image-loading
 * listener that serves all later loads. Each onBind call first restores the row's defaults, then
 * clears the old picture, requests a new one through setImage, and fills the texts. The companion
 * helper narrows the row on tablets and is separate from binding.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.BaseHolder
import com.ContextResources
import com.DateFormatter
import com.DeviceTypeUtils
import com.DimensionHelper
import com.DrawableResources
import com.FontRes
import com.ResourceIds
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import ru.belrolia.inosmi.ui.view.BlackTextView
import ru.belrolia.inosmi.ui.view.ItalicTextView
import ru.belrolia.inosmi.ui.view.MediumItalicTextView
import ru.belrolia.inosmi.ui.view.RegTextView
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.reader5.listener.imageloader.NewsFeedImageLoaderListener
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.reader5.ui.view.ScaledImageView
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

open class ListOfArticlesMultimediaHolder(itemView: View) :
    BaseHolder(itemView) {

    lateinit var image: RoundedImageView
    lateinit var mainLayout: RelativeLayout
    lateinit var textLayout: LinearLayout

    private lateinit var titleTextView: BlackTextView
    private lateinit var sourceTextView: MediumItalicTextView
    private lateinit var countryTextView: ItalicTextView
    private lateinit var dateTextView: ItalicTextView
    private lateinit var viewsLayout: LinearLayout
    private lateinit var viewsIcon: ImageView
    private lateinit var viewsTextView: RegTextView
    private lateinit var smallTypeLayout: RelativeLayout
    private lateinit var smallTypeIconView: ImageView
    /**
     * Built once in init around the image view and passed with each load that setImage starts.
     */
    private val imageLoaderListener: ImageLoadingListener
    private fun setImageRatio(d: Double) {
        (image as ScaledImageView).setRatio(d)
    }

    /**
     * The badge starts hidden, so any type other than the five listed leaves no icon from an
     * earlier article. INVISIBLE keeps the badge's space in the layout, while GONE would release
     * it.
     */
    private fun setTypeIcons(article: ArticleShort) {
        smallTypeLayout.visibility = View.INVISIBLE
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

    /**
     * Order matters: the defaults set below undo what an earlier bind may have shown. For example,
     * a counter shown for one article does not stay visible for the next.
     */
    fun onBind(pArticle: ArticleShort) {
        setImageRatio(2.3)
        dateTextView.visibility = View.VISIBLE
        viewsLayout.visibility = View.GONE
        viewsTextView.text = ""

        // Only the right margin changes; the other three margins are kept from the current params.
        // The params are assigned back so the view takes the new margin.
        val margin = (DimensionHelper.dpToPx(itemView.context, 6f)).toInt()
        val params = smallTypeIconView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(params.leftMargin, params.topMargin, margin, params.bottomMargin)
        smallTypeIconView.layoutParams = params
        setTypeIcons(pArticle)
        // An empty address cancels the row's pending load and clears its picture.
        ImageLoader.getInstance().displayImage(null, image, ImageLoaderHelper.getInstance().configArticleImage)
        // When the isLoadingImage() setting is off, or the article has no cover, the row keeps the
        // picture cleared just above.
        if (isLoadingImage()) {
            if (pArticle.cover != null) {
                // The size passed comes from the same 2.3 ratio set above. For example, a width of
                // 640 px gives (640 / 2.3).toInt() = 278, passed before 640 itself.
                val width = DeviceTypeUtils.dpToPx(320)
                setImage(
                    ApiEngineHelper.getInstance().getImageUrl(
                        itemView.context,
                        pArticle.cover!!.issuer,
                        pArticle.cover!!.id!!,
                        (width / 2.3).toInt(),
                        width,
                        10,
                        pArticle.cover!!.etag
                    )
                )
            }
        }
        titleTextView.text = pArticle.title
        if (DeviceTypeUtils.isTablet()) {
            applyScaledFont(
                this.titleTextView,
                FontRes.list_of_articles_inosmi_multimedia_item_title
            )
        } else {
            applyScaledFont(
                this.titleTextView,
                FontRes.list_of_articles_inosmi_multimedia_item_title
            )
        }
        // Without a publisher, both source and country are hidden. With one, the country text
        // starts with ", " so it reads as a suffix to the source name.
        if (pArticle.publisher != null) {
            sourceTextView.visibility = View.VISIBLE
            countryTextView.visibility = View.VISIBLE
            sourceTextView.text = pArticle.publisher.title
            applyScaledFont(
                this.sourceTextView,
                FontRes.list_of_articles_inosmi_multimedia_item_source
            )
            if (pArticle.publisher.countryTitle != null) {
                countryTextView.text = ", " + pArticle.publisher.countryTitle
            } else {
                // Cleared explicitly so a country from an earlier article never stays on a row
                // whose publisher has none.
                countryTextView.text = ""
            }
            applyScaledFont(
                this.countryTextView,
                FontRes.list_of_articles_inosmi_multimedia_item_country
            )
        } else {
            sourceTextView.visibility = View.GONE
            countryTextView.visibility = View.GONE
        }
        dateTextView.text = DateFormatter.getInstance().format(pArticle.publishedAt)
        applyScaledFont(this.dateTextView, FontRes.list_of_articles_inosmi_multimedia_item_date)
        // Flagged articles lose their date. Views win over comments when both flags are set, but
        // only if views > 0. For example, mostViewed with 0 views and mostCommented with 5
        // comments shows the bubble icon with "5". With a flag set but a zero count, neither the
        // date nor a counter appears.
        if (pArticle.mostViewed || pArticle.mostCommented) {
            dateTextView.visibility = View.GONE
            if (pArticle.mostViewed && pArticle.views > 0) {
                viewsLayout.visibility = View.VISIBLE
                viewsIcon.setImageDrawable(
                    ContextResources.getDrawable(
                        itemView.context,
                        DrawableResources.icon_view
                    )
                )
                viewsTextView.text = pArticle.views.toString()
            } else if (pArticle.mostCommented && pArticle.comments > 0) {
                viewsLayout.visibility = View.VISIBLE
                viewsIcon.setImageDrawable(
                    ContextResources.getDrawable(
                        itemView.context,
                        DrawableResources.icon_bubble
                    )
                )
                viewsTextView.text = pArticle.comments.toString()
            }
        }
        // Applied on every bind, even when the counter stays hidden, so the font is already set
        // when it is later shown.
        applyScaledFont(this.viewsTextView, FontRes.list_of_articles_inosmi_multimedia_item_date)
    }

    /**
     * A null or empty address starts no load, so the picture cleared in onBind stays empty. Open
     * so a subclass can change how the address is loaded.
     */
    open fun setImage(image: String?) {
        if (image != null && image.isNotEmpty()) {
            ImageLoader.getInstance().displayImage(
                image,
                this.image,
                ImageLoaderHelper.getInstance().configArticleImage,
                imageLoaderListener
            )
        }
    }

    /**
     * Runs at construction, before onBind can be called. The image must be found before its
     * corners are set and before the listener is built around it.
     */
    init {
        image = itemView.findViewById(ResourceIds.multimedia_item_image_view)
        mainLayout = itemView.findViewById(ResourceIds.multimedia_item_layout)
        textLayout = itemView.findViewById(ResourceIds.multimedia_item_text_layout)
        titleTextView = itemView.findViewById(ResourceIds.multimedia_item_title_view)
        sourceTextView = itemView.findViewById(ResourceIds.multimedia_item_source_view)
        countryTextView = itemView.findViewById(ResourceIds.multimedia_item_country_view)
        dateTextView = itemView.findViewById(ResourceIds.multimedia_item_date_view)
        viewsLayout = itemView.findViewById(ResourceIds.multimedia_item_views_layout)
        viewsIcon = itemView.findViewById(ResourceIds.multimedia_item_views_icon)
        viewsTextView = itemView.findViewById(ResourceIds.multimedia_item_views_view)
        smallTypeLayout = itemView.findViewById(ResourceIds.multimedia_item_type_layout)
        smallTypeIconView = itemView.findViewById(ResourceIds.multimedia_item_small_type)
        image.setRoundedCorners(3)
        imageLoaderListener = NewsFeedImageLoaderListener(image, null, null)
    }

    companion object {
        const val MARGIN_TABLET = 100
        /**
         * Runs only on tablets and only for a positive width. The item is set 200dp narrower than
         * width; for example, 1600 px at density 2 gives 1600 - 400 = 1200 px.
         */
        fun setupLayoutParamsForItemTabletList(pItemView: View, width: Int) {
            // Nothing changes on phones or for a width of 0 or less, so the row keeps the width
            // from its layout.
            if (DeviceTypeUtils.isTablet()) {
                if (width > 0) {
                    val widthPx = width - DimensionHelper.dpToPx(
                        pItemView.context,
                        200f
                    ).toInt()
                    val layoutParams = pItemView.layoutParams
                    layoutParams.width = widthPx
                    pItemView.layoutParams = layoutParams
                }
            }
        }
    }
}
