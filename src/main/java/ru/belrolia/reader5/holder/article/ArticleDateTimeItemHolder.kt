/*
 * Fills an article's publication row with a formatted time and date when the item qualifies, and
 * with a publisher logo sized from its poster dimensions and loaded by Universal Image Loader.
 * Each bind sets the visibility of both parts explicitly, so recycled rows do not show stale
 * content, and then reapplies the scaled fonts.
 */
package ru.belrolia.reader5.holder.article

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.support.BaseViewHolder

import com.nostra13.universalimageloader.core.ImageLoader

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.util.DateTimeHelper

class ArticleDateTimeItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val timePublishedAt: TextView = itemView.findViewById(R.id.item_date_time_published_time_text_view)
    private val datePublishedAt: TextView = itemView.findViewById(R.id.item_date_time_published_date_text_view)
    private val groupTimePublishedAt: View = itemView.findViewById(R.id.item_date_time_time_published_group_view)
    private val publisherIcon: ImageView = itemView.findViewById(R.id.publisherIcon)

    fun onBind(pData: DateTimeBodyItem) {

        // seconds to milliseconds
        val ts = pData.getUnixTime() * 1000
        // Any other intType, or a zero or negative timestamp, hides the time and date group; the
        // old text stays in the views but is not shown.
        if (pData.intType == 320 && ts > 0) {
            groupTimePublishedAt.visibility = View.VISIBLE
            timePublishedAt.text = DateTimeHelper.getInstance().getNewsItemFormatTime(ts)
            datePublishedAt.text = DateTimeHelper.getInstance().getNewsItemFormatDate(ts)
        } else {
            groupTimePublishedAt.visibility = View.GONE
        }
        val publisher = pData.publisher
        // iconState is the let result. It is non-null only when both publisher and media exist,
        // because the block ends with displayImage, which returns Unit.
        val iconState = publisher?.media?.let { media ->
            publisherIcon.visibility = View.VISIBLE
            val postureHeight = ReaderApp.getInstance().resources.getDimensionPixelSize(R.dimen.publisher_icon_height)
            // The width keeps the poster's aspect ratio at the fixed icon height, e.g. a 300x100
            // poster at a 40 px height gives 300*40/100 = 120 px. Multiplying before dividing
            // keeps integer precision. A zero or negative poster height falls back to
            // WRAP_CONTENT, so there is no division by zero.
            val postureWidth = if (media.posterHeight > 0) {
                media.posterWidth * postureHeight / media.posterHeight
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val iconLp = publisherIcon.layoutParams
            iconLp.width = postureWidth
            iconLp.height = postureHeight
            ImageLoader.getInstance().displayImage(media.sourceUrl, publisherIcon)
        }
        // Without a publisher or media the icon is hidden, so a recycled row does not show the
        // previous publisher's logo.
        if (iconState == null) {
            publisherIcon.visibility = View.GONE
        }
        setupScheme()
        setupTypefaceSize()
    }

    override fun setupScheme() {
        timePublishedAt.applyScaledFont(R.style.ArticleTitleTimeTextView)
        datePublishedAt.applyScaledFont(R.style.ArticleTitleTimeTextView)
    }

    private fun setupTypefaceSize() {
    }


}
