/*
 * Shows the footer of a news list: a progress indicator while the bound download model is in
 * progress, and a load-more text otherwise. The click listener is attached once at construction.
 * onBind records the model, and delayedClick checks that model before triggering a click.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import android.widget.TextView
import com.BaseHolder
import com.ResourceIds
import ru.belrolia.reader5.data.news.NewsDownloadItemModel

/**
 * typeOfHiding is the visibility given to whichever of the two views is hidden: GONE frees its
 * space, while INVISIBLE keeps it.
 */
class ListNewsItemFooterHolder(
    itemView: View,
    private val itemListener: View.OnClickListener?,
    private val typeOfHiding: Int = View.GONE
) : BaseHolder(itemView) {

    var itemModel: NewsDownloadItemModel? = null

    private val progressBar: View =
        itemView.findViewById<View>(ResourceIds.loadingProgressView).apply {
            this.visibility = View.GONE
        }

    private val loadMoreText: TextView =
        itemView.findViewById<TextView>(ResourceIds.item_news_footer_loading_text_view)

    /**
     * Passing true shows the text and hides the progress bar; passing false does the reverse.
     */
    private fun visibleProgress(pIsVisible: Boolean) {
        if (pIsVisible) {
            progressBar.visibility = typeOfHiding
            loadMoreText.visibility = View.VISIBLE
        } else {
            loadMoreText.visibility = typeOfHiding
            progressBar.visibility = View.VISIBLE
        }
    }

    init {
        itemView.setOnClickListener(itemListener)
    }

    fun delayedClick() {
        // This does nothing before any bind or while a load is in progress. post defers the click
        // to the view's message queue, so it runs after the current main-thread work.
        if (itemModel?.isInProgress?.not() == true)
            itemView.post(Runnable { itemView.callOnClick() })
    }

    fun onBind(pPosition: Int, pDownloadItem: NewsDownloadItemModel) {
        itemModel = pDownloadItem
        "onBind:" + pDownloadItem.isInProgress
        if (pDownloadItem.isInProgress) {
            visibleProgress(false)
        } else {
            visibleProgress(true)
        }
    }
}
