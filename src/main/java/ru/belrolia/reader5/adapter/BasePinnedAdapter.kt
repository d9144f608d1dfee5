package ru.belrolia.reader5.adapter

import androidx.recyclerview.widget.RecyclerView
import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader5.data.search.TagsSearchCache
import ru.belrolia.riadata.core.model.IArticle

/**
 * An article list whose pinned-tags row (put at indexOfPinnedTags by the repository) follows the
 * pinned tags as they change.
 */
abstract class BasePinnedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val fullData = ArrayList<IArticle>()
    var indexOfPinnedTags = 0

    fun addPinnedTag(tagItem: TagItem) {
        updatePinnedTags()
    }

    fun removePinnedTag(tagItem: TagItem) {
        updatePinnedTags()
    }

    private fun updatePinnedTags() {
        val index = fullData.indexOfFirst { it is PinsFeedItem }
        val pinned = TagsSearchCache.getPinnedTags()
        if (index < 0) {
            if (pinned.tagsBodyItem == null) return
            fullData.add(indexOfPinnedTags.coerceIn(0, fullData.size), pinned)
            notifyDataSetChanged()
            return
        }
        if (pinned.tagsBodyItem == null) fullData.removeAt(index) else fullData[index] = pinned
        notifyDataSetChanged()
    }
}
