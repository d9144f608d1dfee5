package com

import ru.belrolia.reader4.data.article.body.LinkedArticleItem

/** Opens an article linked from the one shown. */
interface LinkedArticleListener {
    fun selected(pData: LinkedArticleItem)

    fun setCallbackId(mCallbackId: Long)
}
