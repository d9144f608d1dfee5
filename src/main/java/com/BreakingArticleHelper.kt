package com

import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader5.informer.getLinkedArticleItem
import ru.belrolia.riadata.informer.Breaking

/** The article a breaking-news item links to. */
object BreakingArticleHelper {
    @JvmStatic
    fun getLinkedItem(breaking: Breaking): LinkedArticleItem? = breaking.getLinkedArticleItem()
}
