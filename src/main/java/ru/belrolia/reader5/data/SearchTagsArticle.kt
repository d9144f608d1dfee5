package ru.belrolia.reader5.data

import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.riadata.core.model.IArticle

/** The row of tags that match a search, shown above the found articles. */
class SearchTagsArticle(val tagsBodyItem: TagsBodyItem) : IArticle
