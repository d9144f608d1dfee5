/*
 * Binds one search result row: a line with the date followed by the author names, the title, and
 * an optional square cover thumbnail. A title containing a non-breaking space goes through
 * insertTitleKeyword unless isFromTags is set. The click listener set in init forwards the article
 * stored in mCurrentArticle to the hosting context. A null article hides the whole row.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.BaseHolder
import com.DateFormatter
import com.DimenRes
import com.ResourceIds
import com.StyleIds
import com.TagSelectListener
import com.nostra13.universalimageloader.core.ImageLoader

import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.reader5.util.insertTitleKeyword
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

class NewsItemSearchHolder(itemView: View, tabPosition: Int) : BaseHolder(itemView) {

    private val searchArticleImage: ImageView =
        itemView.findViewById(ResourceIds.searchArticleImage)
    private val dateTime: TextView = itemView.findViewById(ResourceIds.item_news_search_date_time_text_view)
    private val title: TextView = itemView.findViewById(ResourceIds.item_news_search_title_text_view)
    var isFromTags = false

    init {
        // The context must implement TagSelectListener, or the cast throws on click. The article
        // is read at click time, so the click sends whatever the last non-null bind stored.
        itemView.setOnClickListener {
            (itemView.context as TagSelectListener).selected(LinkedArticleItem(mCurrentArticle))
        }
    }

    private fun setImage(pUrl: String?) {
        searchArticleImage.visibility = View.VISIBLE
        // With image loading off, the failure drawable of the social image config is shown so that
        // the slot is not left blank.
        if (!isLoadingImage()) {
            searchArticleImage.setImageDrawable(
                ImageLoaderHelper.getInstance().getConfigSocialImage()
                    .getImageOnFail(searchArticleImage.resources))
            return
        }
        ImageLoader.getInstance().displayImage(
            pUrl, searchArticleImage, ImageLoaderHelper.getInstance().getConfigSocialImage(), null
        )
    }

    fun onBind(pArticle: ArticleShort?, pTabPosition: Int) {
        title.applyScaledFont(StyleIds.header_4)
        dateTime.applyScaledFont(StyleIds.subheader_r)
        pArticle?.let {
            this.mCurrentArticle = pArticle
            itemView.visibility = View.VISIBLE
            // Starts with the formatted date and appends each author after ", ". Example: two
            // authors give "date, Name1, Name2".
            val authors = StringBuilder()
            authors.append(
                DateFormatter.getInstance().format(pArticle.publishedAt)
            )
            dateTime.text = DateFormatter.getInstance().format(pArticle.publishedAt)
            if (pArticle.authors != null && !pArticle.authors.isEmpty()) {
                for (author in pArticle.authors) {
                    authors.append(", ").append(author.name)
                }
            }
            dateTime.text = authors.toString()
            // Uses ignoreCase, which has no effect on a space character.
            if (pArticle.title.indexOf("\u00A0", 0, true) >= 0 && !isFromTags) {
                insertTitleKeyword(
                    ReaderApp.getInstance(),
                    pArticle.title,
                    title
                )
            } else {
                title.text = pArticle.title
            }
            // The side comes from a dimension resource and is used for both width and height.
            mCurrentArticle.cover?.let { imageCover ->
                val imageSize = itemView.resources
                    .getDimensionPixelSize(DimenRes.search_item_article_image_size)
                val imageUrl = ApiEngineHelper
                    .getInstance()
                    .getImageUrl(
                        itemView.context,
                        imageCover.issuer,
                        imageCover.id,
                        imageSize,
                        imageSize,
                        10,
                        imageCover.etag
                    )
                setImage(imageUrl)
            } ?: run {
                searchArticleImage.visibility = View.GONE
            }
        } ?: run {
            // The stored article is not changed here, so a later click still refers to the
            // previous one.
            itemView.visibility = View.GONE
        }
        // Cleared after every bind, including a null one.
        mIsNeedRebind = false
    }
}
