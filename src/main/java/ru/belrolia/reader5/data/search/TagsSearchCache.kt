package ru.belrolia.reader5.data.search

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.TagRow
import ru.belrolia.reader4.data.article.body.TagsBodyItem

/**
 * The tags the user pinned, shown as a row near the top of the feeds that have one; and the tags last
 * chosen on the search screen (its tag history, kept in the preferences when the screen stops).
 */
object TagsSearchCache {
    private const val HISTORY_SIZE = 7
    private const val HISTORY_KEY = "search_history_tags"
    private val pinned = ArrayList<TagItem>()
    private var history: ArrayList<TagItem>? = null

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

    private fun prefs() = ReaderApp.getInstance().getSharedPreferences(HISTORY_KEY, Context.MODE_PRIVATE)

    private fun loadedHistory(): ArrayList<TagItem> = history ?: (prefs().getString(HISTORY_KEY, null)
        ?.let { Gson().fromJson<ArrayList<TagItem>>(it, object : TypeToken<ArrayList<TagItem>>() {}.type) }
        ?: ArrayList()).also { history = it }

    /** The tag history as one row, newest first (no rows when it is empty). */
    @Synchronized
    fun getHistory(): TagsBodyItem {
        val tags = loadedHistory()
        return TagsBodyItem(if (tags.isEmpty()) ArrayList() else arrayListOf(TagRow(ArrayList(tags))))
    }

    @Synchronized
    fun addHistory(tag: TagItem) {
        val tags = loadedHistory()
        tags.removeAll { it.id == tag.id }
        tags.add(0, tag)
        while (tags.size > HISTORY_SIZE) tags.removeAt(tags.size - 1)
    }

    @Synchronized
    fun saveHistory() {
        history?.let { prefs().edit().putString(HISTORY_KEY, Gson().toJson(it)).apply() }
    }
}
