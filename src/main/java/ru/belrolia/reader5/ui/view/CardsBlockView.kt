/*
 * Lays out a card block as two side-by-side columns of article, ad and stub views, reusing view
 * holders from one bind to the next. onBind clears both columns and hands the previous bind's
 * holders back to NewsHolderStorage through recycle. It then runs bindColumn for the left items
 * and after that for the right items. bindColumn takes a holder for each item's view type from
 * NewsHolderStorage, or creates one through NewsAdapter, sizes it with getLayoutParams, adds it to
 * the column and binds the item. arrViews and mapHolderHashToType record each holder and its type
 * in the same order, so recycle can return every holder under the type it was taken for.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ArticleShortHolder
import com.DensityUtils
import com.DimensionHelper
import com.LayoutIds
import com.NativeAdPreloader
import com.ResourceIds
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader5.adapter.ArticleClickListener
import ru.belrolia.reader5.adapter.NewsAdapter
import ru.belrolia.reader5.data.CardBlockItem
import ru.belrolia.reader5.data.news.StubItemNewsList
import ru.belrolia.reader5.holder.VerStubHolder
import ru.belrolia.reader5.holder.news.AdsCardHolder
import ru.belrolia.reader5.util.NewsHolderStorage
import ru.belrolia.riadata.core.model.IArticle

class CardsBlockView : LinearLayout {

    /**
     * Last block passed to onBind; it is only read inside onBind.
     */
    private var cardBlock: CardBlockItem? = null
    private lateinit var rightCol: LinearLayout
    private lateinit var leftCol: LinearLayout
    /**
     * Holders added during the current bind, in the order they were added; recycle empties it.
     */
    val arrViews: ArrayList<RecyclerView.ViewHolder> = ArrayList<RecyclerView.ViewHolder>()
    /**
     * Keyed by the running index number, not by a hash: the entry at index i is the view type of
     * arrViews[i].
     */
    private val mapHolderHashToType: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Count of items bound since the last recycle; a nonzero value tells onBind that there are
     * holders to hand back first.
     */
    private var number = 0
    /**
     * Card width comes from half the screen width minus 12, passed through dpToPx; the height is
     * 1.65 times that, so a width of 500 gives a height of 825.
     */
    val generalW: Int = DimensionHelper.dpToPx(context,(DimensionHelper.getScreenWidth(context) / 2 - 12).toFloat()).toInt()
    val generalH: Int = (1.65f * generalW).toInt()
    val generalWNews: Int
    val generalHNews: Int

    init {
        // The news variant subtracts 4 instead of 12, so news cards come out slightly wider than
        // generalW.
        generalWNews = DimensionHelper.dpToPx(context,(DimensionHelper.getScreenWidth(context) / 2 - 4).toFloat()).toInt()
        generalHNews = (1.65f * generalWNews).toInt()
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun bindColumn(
        column: LinearLayout,
        items: ArrayList<IArticle>,
        marginLeft: Int,
        marginRight: Int,
        marginTop: Int,
        marginBottom: Int,
        onClickListener: ArticleClickListener,
        isFirst:Boolean
    ) {
        for (article in items) {
            val typeItem = getItemViewType(article)
            var holder: RecyclerView.ViewHolder? = NewsHolderStorage.getHolder(typeItem)

            // The type is stored at index number before the holder is fetched or created, which
            // keeps this map aligned with arrViews.add below.
            mapHolderHashToType[number] = typeItem
            number++
            if (holder == null) {
                holder = onCreateViewHolder(leftCol, typeItem, article)
            }

            // A reused holder's view can still be attached to an earlier parent, and a view with a
            // parent cannot be added to the column.
            if (holder.itemView.parent != null) {
                (holder.itemView.parent as ViewGroup).removeView(holder.itemView)
            }
            // The tag marks views whose layout params were already assigned here, so params are
            // replaced only on a view's first pass; later reuses keep the existing params, which
            // setMargins below then edits in place.
            if (
                holder.itemView.getTag(ResourceIds.card_block_item_params_setup) == null
            ) {
                holder.itemView.setTag(
                    ResourceIds.card_block_item_params_setup,
                    true
                )
                holder.itemView.layoutParams = getLayoutParams(column.context,typeItem, article)
            }

            // The article is kept as the view's untyped tag, next to the keyed setup tag.
            holder.itemView.setTag(article)

            arrViews.add(holder)
            column.addView(holder.itemView)

            // For example, with the left column's arguments a short-article card gets only a left
            // margin equal to marginBottom, while other holders get all four margins. In the right
            // column that single margin goes on the right side.
            if (holder is ArticleShortHolder) {
                if(isFirst) {
                    setMargins(holder.itemView, marginBottom, 0, 0, 0)
                }
                else {
                    setMargins(holder.itemView, 0, marginBottom, 0, 0)
                }
            }else {
                setMargins(holder.itemView, marginLeft, marginRight, marginTop, marginBottom)
            }
            if (holder is ArticleShortHolder) {
                if (article is ArticleShort) {
                    holder.itemView.setOnClickListener {
                        onClickListener.onClick(article)
                    }
                }
                // Non-ArticleShort items that reach this holder type get no click listener and are
                // passed to onBind through the cast.
                holder.onBind(article as ArticleShort?,0)
            } else if (holder is AdsCardHolder && article is NativeAdsWrapper) {
                var ads = article
                // An ad wrapper without a loaded ad takes a preloaded one matching its id, copying
                // both the ad and its timestamp before binding.
                if(ads.getNativeGenericAd() == null){
                    var preloadedAd = NativeAdPreloader.getInstance().takeAd(ads!!.getId())
                    if(preloadedAd != null){
                        ads.setNativeGenericAd(preloadedAd!!.getNativeGenericAd())
                        ads.setTimestamp(preloadedAd!!.getTimestamp())
                    }
                }
                holder.onBind(ads,0)
            } else if (holder is VerStubHolder && article is StubItemNewsList) {
                holder.onBind(article)
            }
        }
    }

    private fun getItemViewType(article: IArticle): Int {
        return NewsAdapter.getItemViewTypeBase(article)
    }

    /**
     * Chooses a size per view type. Types 50, 65, 70 and 15 add 46 dp to the base height, so type
     * 15 yields generalWNews by generalHNews plus dpToPx(46). Unlisted types get the full screen
     * width and zero height.
     */
    private fun getLayoutParams(context: Context,type: Int, article: IArticle) = when (type) {
        30 -> {
            LinearLayout.LayoutParams(DimensionHelper.dpToPx(context,300f).toInt(), DimensionHelper.getScreenHeight())
        }
        40 -> {
            LinearLayout.LayoutParams(generalW, generalH)
        }
        50 -> {
            LinearLayout.LayoutParams(generalW, generalH + DimensionHelper.dpToPx(context,46f).toInt())
        }
        60, 65, 70 -> {
            LinearLayout.LayoutParams(
                generalWNews,
                when (type) {
                    60 -> generalHNews
                    65 -> generalHNews + DimensionHelper.dpToPx(context,46f).toInt()
                    else -> generalHNews + DimensionHelper.dpToPx(context,46f).toInt()
                }
            )
        }
        10, 15 -> {
            LinearLayout.LayoutParams(
                generalWNews,
                when (type) {
                    10 -> generalHNews
                    40 -> generalHNews
                    60 -> generalHNews
                    else -> {
                        generalHNews + DimensionHelper.dpToPx(context,46f).toInt()
                    }
                }
            )
        }
        80 -> {
            LinearLayout.LayoutParams(generalW, generalH)
        }
        else -> {
            LinearLayout.LayoutParams(DimensionHelper.dpToPx(context,DimensionHelper.getScreenWidth(context)).toInt(), 0)
        }
    }


    /**
     * Runs from every constructor; it inflates the layout into this view and finds both columns,
     * which the lateinit fields need before onBind.
     */
    private fun init(context: Context) {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(LayoutIds.cards_block_view, this, true)
        rightCol = findViewById(ResourceIds.best_cards_block_right_column)
        leftCol = findViewById(ResourceIds.best_cards_block_left_column)
    }

    /**
     * Takes its arguments as left, right, top, bottom and reorders them into LinearLayout's left,
     * top, right, bottom.
     */
    private fun setMargins(view: View, left: Int, right: Int, top: Int, bottom: Int) {
        val p = view.layoutParams as LinearLayout.LayoutParams
        p.setMargins(left, top, right, bottom)
        view.layoutParams = p
    }


    fun onBind(
        pCardBlockItem: CardBlockItem,
        onClickListener: ArticleClickListener
    ) {
        cardBlock = pCardBlockItem
        rightCol.removeAllViews()
        leftCol.removeAllViews()
        // The columns are emptied first, so recycle hands holders back with their views already
        // detached.
        if (number != 0) {
            recycle()
        }
        // In each column the outer side gets the doubled margin and the inner side the default:
        // left for the left column, right for the right column.
        val defaultMargin = DensityUtils.dpToPx(context, 4f).toInt()
        val rightDoubledMargin = DensityUtils.dpToPx(context, 8f).toInt()
        bindColumn(
            leftCol,
            cardBlock!!.leftItems,
            rightDoubledMargin,
            defaultMargin,
            defaultMargin,
            defaultMargin,
            onClickListener,
            true
        )
        bindColumn(
            rightCol,
            cardBlock!!.rightItems,
            defaultMargin,
            rightDoubledMargin,
            defaultMargin,
            defaultMargin,
            onClickListener,
            false
        )
    }

    /**
     * Creates the holder through NewsAdapter and gives it layout params at once, so it can be
     * added to a LinearLayout column.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int, item: IArticle): RecyclerView.ViewHolder {
        val holder = NewsAdapter.onCreateViewHolderBase(parent.context, parent, viewType, 1)

        holder.itemView.layoutParams = getLayoutParams(parent.context,viewType, item)
        return holder
    }

    /**
     * Pairs each holder with the map entry at the same index and skips any holder whose type is
     * missing. It then clears both collections and resets number, so the next bind starts indexing
     * from zero.
     */
    fun recycle() {
        var i = 0
        for (holder in arrViews) {
            val type = mapHolderHashToType[i]
            if (type != null) {
                NewsHolderStorage.addHolder(type, holder as RecyclerView.ViewHolder)
            }
            i++
        }
        arrViews.clear()
        mapHolderHashToType.clear()
        number = 0
    }
}
