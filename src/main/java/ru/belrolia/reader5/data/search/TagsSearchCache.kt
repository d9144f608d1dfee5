package ru.belrolia.reader5.data.search

import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader4.data.article.TagItem

/** The tags the user pinned, shown as a row near the top of the feeds that have one. */
object TagsSearchCache {
    private val pinned = ArrayList<TagItem>()

    @Synchronized
    fun getPinnedTags(): PinsFeedItem = PinsFeedItem(ArrayList(pinned))

    @Synchronized
    fun isPinned(tag: TagItem): Boolean = pinned.any { it.id == tag.id }

    @Synchronized
    fun pin(tag: TagItem) {
        if (!isPinned(tag)) pinned.add(tag)
    }

    @Synchronized
    fun unpin(tag: TagItem) {
        pinned.removeAll { it.id == tag.id }
    }
}
