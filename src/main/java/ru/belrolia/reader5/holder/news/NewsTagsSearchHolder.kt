/*
 * Binds a tags body item into a row by passing it straight to the tags view, with no pinned style
 * or background handling.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import app.support.ArticleViewHolder
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader5.ui.view.TagsView

class NewsTagsSearchHolder(itemView: View) : ArticleViewHolder(itemView) {
    private val tagsView: TagsView = itemView.findViewById(R.id.item_body_tags_view)

    fun onBind(pData: TagsBodyItem) {
        tagsView.onBind(pData)
    }
}
