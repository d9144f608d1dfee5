/*
 * Feeds a horizontal RecyclerView of article cards, giving each IArticle a view type by its class:
 * ArticleShort becomes a card, StubItemNewsList a stub, and anything else an empty View. All
 * created views get layout params from one method, whose width depends on the screen and on
 * whether the constructor list holds one, two or another number of items. Tapping a bound card
 * passes that article to the ArticleClickListener. The item list is copied once at construction,
 * while the card mode is read from the constructor list pData itself.
 */
package ru.belrolia.reader5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.EmptyHolder
import com.ScreenMetrics
import com.isTabletScreen
import com.screenHeight
import com.screenWidth

import java.util.ArrayList

import ru.belrolia.reader4.R
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader5.data.news.StubItemNewsList
import ru.belrolia.reader5.holder.HorCardHolder
import ru.belrolia.reader5.holder.HorStubHolder
import ru.belrolia.reader5.holder.VerCardHolder
import ru.belrolia.riadata.core.model.IArticle

/**
 * pData stays public and is what cardMode counts, while all item lookups use the copy mDatas.
 */
class HorCardRecyclerAdapter(
        context: Context,
        val pData: ArrayList<IArticle>,
        private val onClickListener: ArticleClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_ITEM = 10
        const val TYPE_STUB_HOR_ITEM = 20
    }

    enum class CardMode {
        ManyCards,
        OneCard,
        TwoCards,
    }

    private val mDatas = ArrayList<IArticle>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        mDatas.addAll(pData)
    }

    /**
     * Count-based: 1 item gives OneCard, 2 gives TwoCards, and 0 or 3 and more give ManyCards.
     */
    private fun cardMode(): CardMode {
        return when (pData.size) {
            1 -> CardMode.OneCard
            2 -> CardMode.TwoCards
            else -> CardMode.ManyCards
        }
    }

    private fun getItemLayoutParams(parent: ViewGroup): RecyclerView.LayoutParams {
        val defaultWidth = if (isTabletScreen) {
            ScreenMetrics.tabletCardWidth()
        } else {
            // The shorter screen side keeps the width the same in both orientations. Example: 1080
            // * 56 / 100 = 604px.
            val absoluteWidth = screenWidth.coerceAtMost(screenHeight)
            val percentBaseOnAbsoluteWidth = (absoluteWidth * 56 / 100)
            percentBaseOnAbsoluteWidth
        }
        var width = defaultWidth
        // Height is the same in every mode; only the width varies.
        var height = ScreenMetrics.cardHeight()
        if (cardMode() == CardMode.ManyCards) {
            // many cards keep the default size
        } else if (cardMode() == CardMode.OneCard) {
            // One card spans the screen width minus the start/end margin dimension.
            val startEndPadding = parent.context.resources.getDimensionPixelSize(R.dimen.best_feed_hor_list_item_start_end_margin)
            width = screenWidth - startEndPadding
        } else if (cardMode() == CardMode.TwoCards) {
            // Two cards get half the screen minus a margin, but never shrink below the default
            // width. Example: on a 1080px phone with a 20px margin, widthForTwo is 520, smaller
            // than the default 604, so 604 is kept.
            val startEndPadding = parent.context.resources.getDimensionPixelSize(R.dimen.best_feed_hor_list_two_item_start_end_margin)
            val widthForTwo = (screenWidth / 2) - startEndPadding
            if (width < widthForTwo) {
                width = widthForTwo
            }
        } else {
            height = 0
        }
        return RecyclerView.LayoutParams(width, height)
    }

    /**
     * Returns null past the end of the list instead of throwing.
     */
    fun getItem(position: Int): IArticle? {
        return if (mDatas.size > position) {
            mDatas[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = mDatas[position]
        return when (item) {
            is ArticleShort -> {
                TYPE_ITEM
            }
            is StubItemNewsList -> {
                TYPE_STUB_HOR_ITEM
            }
            else -> {
                TYPE_UNKNOWN
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only VerCardHolder instances get article data and a click listener; HorStubHolder gets
        // onBind() with no data, and other holders are left as created.
        when (holder) {
            is VerCardHolder -> {
                val data = mDatas[position] as ArticleShort
                holder.onBind(data, position)
                holder.updateColors(position)
                holder.itemView.isClickable = true

                // The lambda captures data, so a click reports the article that was bound when the
                // listener was set.
                holder.itemView.setOnClickListener {
                    onClickListener.onClick(data)
                }
            }
            is HorStubHolder -> holder.onBind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Computed for every holder created, so all view types share the mode-based size.
        val layoutParams = getItemLayoutParams(parent)
        return when (viewType) {
            TYPE_ITEM -> {
                val cView = LayoutInflater.from(parent.context).inflate(ru.belrolia.reader4.R.layout.item_horizontal_news_adapter, parent, false)
                cView.layoutParams = layoutParams
                val holder = HorCardHolder(cView, 1)

                holder
            }
            TYPE_STUB_HOR_ITEM -> {
                // Tablets use a separate stub layout but the same computed layout params.
                val layoutId = if (isTabletScreen) R.layout.item_horizontal_news_adapter_stub_tablet else R.layout.item_horizontal_news_adapter_stub
                val cView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                cView.layoutParams = layoutParams
                val holder = HorStubHolder(cView)
                holder
            }
            else -> {
                // Unknown types get a bare View wrapped in EmptyHolder, without the computed
                // layout params.
                val cView = View(parent.context)
                EmptyHolder(cView)
            }
        }
    }
}
