package com

import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader5.data.search.TagsSearchCache

/** The search screens' tag history ([TagsSearchCache]) as the older search screen reads it. */
object TagsRepository {
    fun fetchTags(): TagsBodyItem = TagsSearchCache.getHistory()

    /** Done with the screen: the history is written out. */
    fun clear() = TagsSearchCache.saveHistory()
}
