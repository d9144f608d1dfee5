package com

import ru.belrolia.reader4.data.article.TagItem

/** Takes a tag tapped in an article. */
interface TagSelectListener {
    fun selectTag(tagItem: TagItem)
}
