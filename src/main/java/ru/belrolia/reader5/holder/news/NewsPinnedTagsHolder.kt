/*
 * Binds a tags body item into a row with the pinned tag style, then shows or hides an optional
 * background image depending on whether the list UI mode is on.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import app.support.ArticleViewHolder
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader5.settings.isListUiMode
import ru.belrolia.reader5.ui.view.ReaderImageView
import ru.belrolia.reader5.ui.view.TagsView

class NewsPinnedTagsHolder(itemView: View) : ArticleViewHolder(itemView) {
    private val tagsView: TagsView = itemView.findViewById(R.id.item_body_tags_view)
    private val bgView: View? = itemView.findViewById<ReaderImageView>(R.id.vertical_ads_card_content_bg_image_view)

    fun onBind(pData: TagsBodyItem) {
        tagsView.setPinnedTag()
        tagsView.onBind(pData)
        val listMode = isListUiMode()
        // INVISIBLE, not GONE, hides the background but keeps its space in the layout.
        if (listMode) {
            bgView?.visibility = View.INVISIBLE
        } else {
            bgView?.visibility = View.VISIBLE
        }
    }
}
