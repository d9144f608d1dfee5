/*
 * Starts a one-time recommendation request for an article's related-items block when the preload
 * row is bound.
 */
package ru.belrolia.reader5.holder.article

import android.view.View

import app.support.BaseViewHolder

import ru.belrolia.reader4.data.article.body.RelapPreloadingItem
import ru.belrolia.reader4.relap.RelapWrap
import ru.belrolia.reader4.relap.model.RecommendationCallback
import ru.belrolia.reader4.relap.model.RecommendationResponse

class ArticleRelapPreloadItemHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        private val TAG = ArticleRelapPreloadItemHolder::class.java.simpleName
    }

    private var isRequestSent = false

    override fun setupScheme() {

    }

    fun onBind(pData: RelapPreloadingItem) {
        // The flag belongs to the holder, so later binds of the same holder send nothing. The
        // request runs on a new thread, and its result goes to a callback built on the item's
        // title item.
        if (!isRequestSent) {
            isRequestSent = true

            Thread(Runnable {
                val obs = RecommendationCallback<RecommendationResponse>(pData.relapTitleItem)
                RelapWrap.getRecomendationsAsynch(pData.relapTitleItem.url, obs)
            }).start()
        }
    }
}
