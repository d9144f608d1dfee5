package com

import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader5.data.search.PopularTagsRetriever

/** The popular tags matching a query, as the older search screen asks for them (see [PopularTagsRetriever]). */
class TagsSource {
    private val retriever = PopularTagsRetriever()

    fun getTags(query: String): TagsBodyItem? = retriever.searchTags(query)
}
