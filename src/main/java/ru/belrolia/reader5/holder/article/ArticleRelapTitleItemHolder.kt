/*
 * Shows the title row of a recommendations block and requests its recommendations once per
 * article. onBind picks one of three sources: data that is already filled, a non-deprecated entry
 * in the relap cache, or a network request on a background thread. resetRequestFlag lets outside
 * code allow another request.
 */
package ru.belrolia.reader5.holder.article

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import app.support.BaseViewHolder

import ru.belrolia.inosmi.R
import ru.belrolia.reader4.data.article.body.RelapTitleItem
import ru.belrolia.reader4.relap.RelapWrap
import ru.belrolia.reader4.relap.ThreadRecommendationIncome
import ru.belrolia.reader4.relap.model.RecommendationCallback
import ru.belrolia.reader4.relap.model.RecommendationResponse
import ru.belrolia.reader5.relap.listener.RecommendationRequestListenerImpl
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.settings.account.getStringById

class ArticleRelapTitleItemHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        private val TAG = ArticleRelapTitleItemHolder::class.java.simpleName
    }

    private val title: TextView

    private var isRequestSent = false
    private var mData: RelapTitleItem? = null
    private val mRecommendationRequestListener: RecommendationRequestListenerImpl

    init {
        title = itemView.findViewById(R.id.item_body_block_title_text_view)
        mRecommendationRequestListener = RecommendationRequestListenerImpl(TAG, this)
    }

    override fun setupScheme() {
        applyScaledFont(title, R.style.header_2)
    }

    fun onBind(pData: RelapTitleItem) {
        // An item without an article id or a URL is skipped entirely, and the views stay as they
        // were.
        if (TextUtils.isEmpty(pData.articleId) || TextUtils.isEmpty(pData.url))
            return

        // The flag is cleared on the first bind and whenever the article id changes, compared
        // without regard to case, so a recycled holder sends a new request for a different
        // article.
        if (mData != null) {
            if (!pData.articleId.equals(mData!!.articleId, ignoreCase = true)) {
                isRequestSent = false
            }
        } else {
            isRequestSent = false
        }
        mData = pData

        // The title stays blank until the block is filled, and only filled data shows the
        // read-also text.
        title.text = ""

        if (mData!!.isFilled) {
            isRequestSent = true

            title.text = getStringById(R.string.read_also)
        } else {
            // try to restore data from relap cache
            val item = RelapWrap.getRelapCacheItem(mData!!.articleId!!)
            // A cached entry that is not deprecated is passed through ThreadRecommendationIncome
            // instead of sending a new request.
            if (item != null && !item.isDeprecated) {
                val recommendation = item
                ThreadRecommendationIncome.send(recommendation)

                isRequestSent = true
            } else {
                isRequestSent = false
            }
        }

        if (!isRequestSent) {
            isRequestSent = true

            // Copies the current item into a local so the thread works on this bind's data even if
            // mData changes later.
            val data = mData!!
            Thread(Runnable {
                mRecommendationRequestListener.url = data.url!!
                val obs = RecommendationCallback<RecommendationResponse>(data)
                RelapWrap.getRecomendationsAsynch(data.url, obs)
            }).start()
        }

        setupScheme()
    }

    fun resetRequestFlag() {
        isRequestSent = false
    }
}
