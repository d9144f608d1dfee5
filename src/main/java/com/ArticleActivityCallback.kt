package com

import ru.belrolia.reader4.data.article.IBodyItem

/** What a screen showing one article takes from an article load. */
interface ArticleActivityCallback {
    fun onSetCallbackId(l: Long)

    fun onSetAdapterData(pDataList: ArrayList<IBodyItem>, articleType: String)

    fun onShowReloadDialog(pIdLoading: String, pIssuerLoading: String, pUrlLoading: String)

    fun onGetActivityCreatedFrom(): Int
}
