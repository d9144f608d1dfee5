package ru.belrolia.reader5.data.search

import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.TagRow
import ru.belrolia.reader4.data.article.body.TagsBodyItem

/** The tags the user pinned, shown as a row near the top of the feeds that have one. */
object TagsSearchCache {
    private val pinned = ArrayList<TagItem>()

    /** The pinned tags as a card (up to seven tags a row); its body is null when none are pinned. */
    @Synchronized
    fun getPinnedTags(): PinsFeedItem {
        if (pinned.isEmpty()) return PinsFeedItem(null)
        val rows = ArrayList<TagRow>()
        for (i in pinned.indices step 7) {
            rows.add(TagRow(ArrayList(pinned.subList(i, minOf(pinned.size, i + 7)))))
        }
        return PinsFeedItem(TagsBodyItem(rows))
    }

    @Synchronized
    fun pin(tag: TagItem) {
        if (pinned.none { it.id == tag.id }) pinned.add(tag)
    }

    @Synchronized
    fun unpin(tag: TagItem) {
        pinned.removeAll { it.id == tag.id }
    }
}
