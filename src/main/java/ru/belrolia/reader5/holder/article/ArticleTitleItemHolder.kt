/*
 * Binds the main article title. For a headline item it sets the title text and shows the publisher
 * line only when a publisher exists. Any other body item gets an empty title. The bound item is
 * stored before the views change, and the scaled title style is applied last.
 */
package ru.belrolia.reader5.holder.article

import android.view.View
import android.widget.TextView

import app.support.BaseViewHolder

import ru.belrolia.inosmi.R
import ru.belrolia.inosmi.article.bottomTitle.ArticleBottomTitleView
import ru.belrolia.reader4.data.article.body.BaseBodyItem
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem
import ru.belrolia.reader5.settings.applyScaledFont

class ArticleTitleItemHolder(itemView: View) : BaseViewHolder(itemView) {
    private val articleBottomTitleView: ArticleBottomTitleView = itemView.findViewById(R.id.articleBottomTitleView)
    private val title: TextView =
            itemView.findViewById(R.id.first_item_article_title_value_text_view)

    override fun setupScheme() {
        applyScaledFont(title, R.style.ArticleTitleTextView)
    }

    fun onBind(pData: BaseBodyItem) {
        mCurrentBodyItem = pData
        var titleText = ""
        if (pData is HeadlineBodyItem) {
            val publisherState = pData.publisher?.let {
                articleBottomTitleView.init(it.title, it.countryTitle)
                Unit
            }
            if (publisherState == null) {
                articleBottomTitleView.visibility = View.GONE
            } else {
                articleBottomTitleView.visibility = View.VISIBLE
            }
            titleText = pData.title
        }

        title.text = titleText
        // postInvalidate asks for a redraw and can be called from any thread.
        itemView.postInvalidate()

        setupScheme()
    }
}
