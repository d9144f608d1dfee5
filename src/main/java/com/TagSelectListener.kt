package com

import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem

/** Takes a tag tapped in an article, and an article picked from a list. */
interface TagSelectListener {
    fun selectTag(tagItem: TagItem)

    fun selected(pData: LinkedArticleItem)
}
