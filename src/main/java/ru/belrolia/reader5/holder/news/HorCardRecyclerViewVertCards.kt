/*
 * Binds a horizontal strip of vertical article cards inside a feed item. onBind builds a
 * NewsAdapter over the block's list and wraps the caller's click listener so that it also reports
 * each article's first opening. It then attaches a horizontal layout manager, one spacing
 * decoration and three scroll listeners. Finally it restores a scroll position that
 * RestoreDrumPositionRecyclerViewOnScrollListener keeps in shared static fields.
 * changeSelectedMediaPos scrolls the same strip directly.
 */
package ru.belrolia.reader5.holder.news

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.ArticleOpenRegistry
import app.support.ArticleViewHolder
import app.support.ScrollListener
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.analytics.AnalyticsEvent
import ru.belrolia.reader4.analytics.AnalyticsTracker
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.NewsHorizontalBlockItem
import ru.belrolia.reader4.util.AppInfo
import ru.belrolia.reader5.adapter.ArticleClickListener
import ru.belrolia.reader5.adapter.NewsAdapter
import ru.belrolia.reader5.decorator.HeadlineDecoration
import ru.belrolia.reader5.listener.DrumAnalyticsRecyclerViewOnScrollListener
import ru.belrolia.reader5.listener.RestoreDrumPositionRecyclerViewOnScrollListener

class HorCardRecyclerViewVertCards(itemView: View) : ArticleViewHolder(itemView) {

    private val recyclerView = itemView.findViewById<View>(R.id.cardHorizontalRecyclerViewVertCards) as RecyclerView

    /**
     * Created once per holder and reused on every bind, so rebinding does not replace the layout
     * manager.
     */
    private val newsLayoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    fun changeSelectedMediaPos(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun onBind(pData: NewsHorizontalBlockItem, onClickListener: ArticleClickListener) {

        // With an empty list nothing is rebound, so the strip keeps the adapter, listeners and
        // position from its previous bind.
        if (pData.list.isNotEmpty()) {

            // Forwards the click and reports the first opening of each article
            val proxyClickListener = object : ArticleClickListener {
                override fun onClick(articleShort: ArticleShort) {
                    onClickListener.onClick(articleShort)

                    // The caller's listener always runs first. The analytics event is sent only
                    // while the registry has not yet marked the article, and marking it afterwards
                    // makes later clicks on the same article send nothing.
                    if (!ArticleOpenRegistry.isOpened(articleShort)) {
                        AnalyticsTracker.getInstance().send(ReaderApp.getInstance(), "Feed", AnalyticsEvent.Builder()
                                .param("SmallDrumAction", "ArticleOpen")
                                .build())
                        ArticleOpenRegistry.markOpened(articleShort)
                    }
                }
            }
            val adapter = NewsAdapter(itemView.context, proxyClickListener)
            adapter.setIsHorizontalListVerticalCards(true)
            adapter.setData(pData.list, false)

            recyclerView.adapter = adapter

            recyclerView.layoutManager = newsLayoutManager

            val pxSeparatorSide = AppInfo.dpToPx(itemView.context, 4f).toInt()

            // Holders are rebound repeatedly, and this count check keeps a single decoration so
            // that the 4 dp spacing does not pile up with each bind.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(HeadlineDecoration(pxSeparatorSide))
            }

            // Clearing first keeps listeners from earlier binds from stacking, so each bind leaves
            // exactly these three attached.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(ScrollListener())
            recyclerView.addOnScrollListener(DrumAnalyticsRecyclerViewOnScrollListener(0))
            recyclerView.addOnScrollListener(RestoreDrumPositionRecyclerViewOnScrollListener())
            recyclerView.isHorizontalScrollBarEnabled = true

            // Restoring happens only when a position and an article id were saved and the item now
            // at that index has the same id, ignoring case. For example, a saved position 3 with
            // id "x" is restored only if item 3 is still "x"; otherwise the strip stays at its
            // default position.
            if (RestoreDrumPositionRecyclerViewOnScrollListener.firstVisiblePosition != RecyclerView.NO_POSITION && RestoreDrumPositionRecyclerViewOnScrollListener.articleId != null) {
                val articleId = RestoreDrumPositionRecyclerViewOnScrollListener.articleId
                val firstVisiblePosition = RestoreDrumPositionRecyclerViewOnScrollListener.firstVisiblePosition
                val article = adapter.getItem(firstVisiblePosition)
                if (article is ArticleShort && articleId.equals(article.id, ignoreCase = true)) {
                    val offset = RestoreDrumPositionRecyclerViewOnScrollListener.offset
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(firstVisiblePosition, offset)
                }
            }
        }
    }

    companion object {

        private var isWaitingIdleState = false
        private var isScrollbarDisabled = false
    }

}
