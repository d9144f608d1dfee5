/*
 * Runs the load-more footer of a list. A tap, or one automatic first attempt, marks the
 * NextPageItem as in progress and shows the spinner. It then loads the next page through
 * ArticleLoader on a new thread. Each bind rebuilds click handling from isInProgress, so a
 * recycled footer starts no second load.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.TextView

import app.support.ArticleViewHolder

import ru.belrolia.inosmi.R
import com.ArticleLoader
import ru.belrolia.reader4.data.article.NextPageItem

class BestNewsItemFooterHolder(view: View, private val typeOfHiding: Int = View.GONE) :
        ArticleViewHolder(view) {

    private val progressBar: View
    private var data: NextPageItem? = null
    private var isNeedTryLoading = false
    private val loadMoreText: TextView
    /**
     * True shows the label and hides the spinner with typeOfHiding, and false does the reverse;
     * callers pass the negation of isInProgress.
     */
    private fun visibleProgress(isProgress: Boolean) {
        if (isProgress) {
            progressBar.visibility = typeOfHiding
            loadMoreText.visibility = View.VISIBLE
        } else {
            loadMoreText.visibility = typeOfHiding
            progressBar.visibility = View.VISIBLE
        }
    }

    private val listener: View.OnClickListener = View.OnClickListener { v: View ->
        if (data != null) {
            data!!.isInProgress = true
            // Removing the listener first stops further taps from starting more loads.
            v.setOnClickListener(null)
            visibleProgress(!data!!.isInProgress)
            val currentTimeMillis = System.currentTimeMillis()
            // Captured in a val, so the thread loads the page that was tapped even if a rebind
            // replaces data.
            val item = data!!
            object : Thread() {
                override fun run() {
                    super.run()
                    ArticleLoader.getInstance()
                            .loadPage(
                                    item.complexId,
                                    item.queryValue
                            )
                }
            }.start()
        }
    }

    fun onBind(pData: NextPageItem, itemIndex: Int) {
        visibleProgress(!pData.isInProgress)
        if (!pData.isInProgress) {
            itemView.setOnClickListener(listener)
            // isNeedTryLoading starts true, so only a footer's first idle bind clicks itself,
            // posted to run after binding; exceptions from that click are ignored.
            if (isNeedTryLoading) {
                isNeedTryLoading = false

                itemView.post {
                    try {
                        itemView.callOnClick()
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            itemView.setOnClickListener(null)
        }
        // Assigned before the posted click can run, so the listener sees this item.
        data = pData
    }

    init {

        progressBar = view.findViewById(R.id.loadingProgressView)
        isNeedTryLoading = true
        progressBar.visibility = View.GONE
        loadMoreText = view.findViewById(R.id.item_news_footer_loading_text_view)
    }
}
