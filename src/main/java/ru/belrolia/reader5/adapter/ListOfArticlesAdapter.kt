/*
 * Turns a list of IArticle items into a RecyclerView feed of article cards, block titles, ads,
 * pinned tags, placeholder stubs and a next-page footer. getItemViewType maps each item and its
 * position to a view-type constant through getItemViewTypeBase. onCreateViewHolder inflates the
 * matching holder, and favorites or popular mode swaps the big article cards for small ones.
 * onBindViewHolder fills each holder and sizes cards from the shorter screen side measured at
 * construction. setData replaces the whole list and notes whether the footer item changed, which
 * decides whether binding the footer fires its delayed click.
 */
package ru.belrolia.reader5.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.DeviceTypeUtils
import com.EmptyHolder
import com.LayoutIds

import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader5.data.news.NewsDownloadItemModel
import ru.belrolia.reader5.holder.news.AdsBigCardHolder
import ru.belrolia.reader5.holder.news.AdsCardHolder
import ru.belrolia.reader5.holder.news.HorCardStubHolder
import ru.belrolia.reader5.holder.news.ListNewsItemFooterHolder
import ru.belrolia.reader5.holder.news.ListOfArticlesBigFirstItemHolder
import ru.belrolia.reader5.holder.news.ListOfArticlesMultimediaHolder
import ru.belrolia.reader5.holder.news.ListOfArticlesSmallHolder
import ru.belrolia.reader5.holder.news.NewsBlockTitleItemHolder
import ru.belrolia.reader5.holder.news.NewsPinnedTagsHolder
import ru.belrolia.reader5.util.setupLayoutParamsForPlaceholder
import ru.belrolia.riadata.core.model.IArticle

/**
 * The context must be an Activity: the orientation field initializer casts it outside the try
 * block in init, so any other Context throws ClassCastException during construction.
 */
class ListOfArticlesAdapter(context: Context, private val onClickListener: ArticleClickListener) :
    BasePinnedAdapter() {

    /**
     * Holds the item count from just before the latest setData replaced the list.
     */
    private var mLastSize: Int? = null
    private var orientation = DeviceTypeUtils.getOrientation(context as Activity)
    /**
     * The shorter side of the real display in pixels, so it stays the same in portrait and
     * landscape; it remains 0 if measuring in init fails or the display is null.
     */
    private var mScreenWidth = 0

    /**
     * Read only when holders are created, so changing this or isPopular affects only holders made
     * afterwards, not ones already built for the same view type.
     */
    var isFavorites: Boolean = false
    var isPopular: Boolean = false

    /**
     * The first footer item found by the latest setData that had one; startShowLoadNextPage marks
     * this object as loading.
     */
    private var nextPageItem: NewsDownloadItemModel? = null
    /**
     * True only when the latest setData that contained a footer item found one not equal to the
     * previous footer item; a list without a footer item leaves the old value in place.
     */
    private var isPreloadingEnabled: Boolean = false

    /**
     * Passed to each footer holder when it is created, so assigning a new listener later does not
     * reach footer holders that already exist.
     */
    var nextPageListener: View.OnClickListener? = null

    // Placeholder images whose drawables are released when a view is detached.
    private val stubImageMap: HashSet<ImageView>

    /**
     * Any exception while measuring is swallowed, which leaves mScreenWidth at 0 and orientation
     * at the value from the field initializer.
     */
    init {
        try {
            val display = (context as Activity).windowManager.defaultDisplay
            val size = Point()
            display?.getRealSize(size)

            val screenWidth = size.x
            val screenHeight = size.y
            // For example, a 1080x2340 portrait display gives 1080, and the same device in
            // landscape, 2340x1080, also gives 1080.
            mScreenWidth = if (screenWidth >= screenHeight) screenHeight else screenWidth
            orientation = DeviceTypeUtils.getOrientation(context)
        } catch (ignore: Exception) {
        }

        indexOfPinnedTags = 1
        stubImageMap = HashSet()
    }

    /**
     * A null item throws NullPointerException, and the position must be between 0 and the current
     * size. The full refresh matters because an insert at 0 changes which article counts as the
     * big first item.
     */
    fun addItem(item: IArticle?, position: Int) {
        fullData.add(position, item!!)
        notifyDataSetChanged()
    }

    /**
     * The position must be a valid index, or removeAt throws IndexOutOfBoundsException.
     */
    fun deleteItem(position: Int) {
        fullData.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Returns null for any position at or past the end instead of throwing.
     */
    fun getItem(position: Int): IArticle? {
        return if (fullData.size > position) {
            fullData[position]
        } else null
    }

    override fun getItemCount(): Int {
        return fullData.size
    }

    override fun getItemId(position: Int): Long {
        // Items whose hashCode values are equal get the same id.
        return fullData[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val item = fullData[position]
        // The type depends on position as well as on the item, so the same article gets a
        // different card at index 0 than elsewhere.
        return getItemViewTypeBase(item, position)
    }

    /**
     * Each branch needs a matching holder and item class. Any other pairing binds nothing and
     * leaves the holder's earlier content in place. Layout params are set again on every bind
     * because holders are recycled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = fullData[position]
        if (holder is ListOfArticlesMultimediaHolder && item is ArticleShort) {
            ListOfArticlesMultimediaHolder.setupLayoutParamsForItemTabletList(holder.mainLayout, mScreenWidth)
            holder.onBind(item)
            holder.itemView.setOnClickListener { onClickListener.onClick(item) }
        } else if (holder is ListOfArticlesBigFirstItemHolder && item is ArticleShort) {
            ListOfArticlesBigFirstItemHolder.setupLayoutParamsForItemTabletList(
                holder.mainLayout, mScreenWidth
            )
            holder.onBind(item, mScreenWidth)
            holder.itemView.setOnClickListener { onClickListener.onClick(item) }
        } else if (holder is ListOfArticlesSmallHolder && item is ArticleShort) {
            ListOfArticlesSmallHolder.setupLayoutParamsForItemTabletList(holder.mainLayout, mScreenWidth)
            holder.onBind(item)
            holder.itemView.setOnClickListener { onClickListener.onClick(item) }
        } else if (holder is NewsBlockTitleItemHolder && item is NewsBlockTitleItem) {
            NewsBlockTitleItemHolder.setupLayoutParamsForItemTabletList(holder.blockTitle, mScreenWidth)
            holder.onBind(item)
        } else if (holder is AdsBigCardHolder && item is NativeAdsWrapper) {
            holder.onBind(item)
        } else if (holder is AdsCardHolder && item is NativeAdsWrapper) {
            holder.setupLayoutParamsForItemTabletList(mScreenWidth)
            holder.isZeroMarginForContentImage = false
            holder.onBind(item, position)
        } else if (holder is NewsPinnedTagsHolder && item is PinsFeedItem) {
            // A pinned-tags item with no tagsBodyItem leaves the holder unbound.
            item.tagsBodyItem?.let {
                holder.onBind(it)
            }
        } else if (holder is ListNewsItemFooterHolder) {
            // The cast holds because getItemViewTypeBase assigns the footer type only to
            // NewsDownloadItemModel items.
            holder.onBind(position, item as NewsDownloadItemModel)

            // Fires on every bind of the footer while the flag is set, not just the first one.
            if (isPreloadingEnabled) {
                holder.delayedClick()
            }
        } else if (holder is HorCardStubHolder) {
            // Recording the image lets onViewDetachedFromWindow clear its drawable later. Since
            // this is a set, binding the same holder again adds it only once.
            stubImageMap.add(holder.imageView)
            holder.onBind()

            setupLayoutParamsForPlaceholder(holder.imageView, holder.isSmall)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        return onCreateViewHolderBase(context, parent, viewType, orientation)
    }

    private fun onCreateViewHolderBase(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        orientation: Int
    ): RecyclerView.ViewHolder {
        // Any type not listed here, including TYPE_SPAN_GAP, TYPE_ITEM_UNKNOWN and any ad intType
        // other than 230 or 240, falls through to an empty plain View.
        return when (viewType) {
            TYPE_ITEM_SMALL -> {
                ListOfArticlesSmallHolder(
                    LayoutInflater.from(context).inflate(LayoutIds.item_list_of_articles_small, parent, false)
                )
            }
            TYPE_ITEM_BIG -> {
                if (isFavorites || isPopular) {
                    ListOfArticlesSmallHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.item_list_of_articles_small, parent, false)
                    )
                } else {
                    ListOfArticlesMultimediaHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.item_list_of_articles_multimedia, parent, false)
                    )
                }
            }
            TYPE_STUB -> HorCardStubHolder(
                LayoutInflater.from(context).inflate(LayoutIds.item_main_screen_stub_small, parent, false),
                true
            )
            TYPE_BIG_STUB -> HorCardStubHolder(
                LayoutInflater.from(context).inflate(LayoutIds.item_main_screen_stub_big, parent, false),
                false
            )
            TYPE_ITEM_BIG_FIRST -> {
                if (isFavorites || isPopular) {
                    ListOfArticlesSmallHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.item_list_of_articles_small, parent, false)
                    )
                } else {
                    ListOfArticlesBigFirstItemHolder(
                        LayoutInflater.from(context)
                            .inflate(LayoutIds.item_list_of_articles_big_first_item, parent, false)
                    )
                }
            }
            TYPE_ITEM_TITLE -> NewsBlockTitleItemHolder(
                LayoutInflater.from(context).inflate(LayoutIds.item_body_block_title_best, parent, false)
            )
            TYPE_ITEM_FOOTER -> {
                val holder = ListNewsItemFooterHolder(
                    LayoutInflater.from(context).inflate(LayoutIds.item_news_main_feed_best_footer_adapter, parent, false),
                    nextPageListener
                )
                holder
            }
            TYPE_ITEM_PINNED_TAGS -> NewsPinnedTagsHolder(
                LayoutInflater.from(context).inflate(LayoutIds.item_news_pinned_tags, parent, false)
            )
            TYPE_ITEM_ADS -> {
                // Phones and tablets use different ad layouts for the same view type.
                val layoutId = if (DeviceTypeUtils.isPhone) LayoutIds.item_news_adapter_ads else LayoutIds.item_news_adapter_ads_tablet
                val holder = AdsCardHolder(
                    LayoutInflater.from(context).inflate(layoutId, parent, false)
                )
                // List-mode setup runs once per holder at creation, not on each bind.
                holder.setForListMode(context)
                holder
            }
            TYPE_ITEM_ADS_BIG_CARD -> {
                val holder = AdsBigCardHolder(
                    LayoutInflater.from(context).inflate(LayoutIds.item_vertical_news_adapter_ads_big_card, parent, false)
                )
                holder.setForListMode(context)
                holder
            }
            else -> {
                View(context).let {
                    EmptyHolder(it)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // When a stub holder detaches, only its own recorded image has its drawable cleared, and
        // that image is removed from the set.
        if (holder is HorCardStubHolder && stubImageMap.remove(holder.imageView)) {
            holder.imageView.setImageDrawable(null)
        }
    }

    /**
     * The new items are copied into fullData, so later changes to pDataList do not affect the
     * adapter.
     */
    fun setData(pDataList: List<IArticle>, refresh: Boolean) {
        mLastSize = fullData.size

        fullData.clear()
        fullData.addAll(pDataList)

        // Only the first footer item in the list counts, because of the break. For example, a
        // previous footer F1 and a new list [a, b, F1] give false, while a new list [a, b, F2]
        // gives true and makes F2 the current footer item.
        for (article in fullData) {
            if (article is NewsDownloadItemModel) {
                isPreloadingEnabled = article != nextPageItem
                nextPageItem = article

                break
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Does nothing if no footer item has been seen. Otherwise it flags the stored footer as
     * loading and rebinds only the last row holding it.
     */
    fun startShowLoadNextPage() {
        nextPageItem?.let {
            it.setInProgress(true)
            notifyItemChanged(fullData.lastIndexOf(it))
        }
    }

    companion object {
        const val TAG = "MainScreenAdapter"

        /**
         * Ad items take their view type from NativeAdsWrapper.intType, so that value must equal
         * TYPE_ITEM_ADS or TYPE_ITEM_ADS_BIG_CARD to get an ad holder.
         */
        const val TYPE_ITEM_UNKNOWN: Int = 0
        const val TYPE_ITEM_SMALL: Int = 10
        const val TYPE_ITEM_BIG: Int = 20
        const val TYPE_SPAN_GAP: Int = 30
        const val TYPE_STUB: Int = 40
        const val TYPE_BIG_STUB: Int = 50
        const val TYPE_ITEM_BIG_FIRST: Int = 60
        const val TYPE_ITEM_TITLE: Int = 70
        const val TYPE_ITEM_FOOTER: Int = 200
        const val TYPE_ITEM_PINNED_TAGS: Int = 220
        const val TYPE_ITEM_ADS: Int = 230
        const val TYPE_ITEM_ADS_BIG_CARD: Int = 240

        /**
         * The checks run in order: ad, title, article, pinned tags, footer, then span gap. An
         * article at position 0 is always TYPE_ITEM_BIG_FIRST. Elsewhere, an important article or
         * one of the listed media types, such as a VIDEO at position 3, gets TYPE_ITEM_BIG, and
         * any other article gets TYPE_ITEM_SMALL.
         */
        fun getItemViewTypeBase(item: IArticle, position: Int): Int {
            var viewType: Int
            if (item is NativeAdsWrapper) {
                viewType = item.intType
            } else if (item is NewsBlockTitleItem) {
                viewType = TYPE_ITEM_TITLE
            } else if (item is ArticleShort) {
                viewType = if (position == 0) {
                    TYPE_ITEM_BIG_FIRST
                } else {
                    if (item.isImportant) {
                        TYPE_ITEM_BIG
                    } else {
                        when (item.articleType) {
                            ArticleShort.ArticleType.INFOGRAPHICS,
                            ArticleShort.ArticleType.CARTOON,
                            ArticleShort.ArticleType.QUIZ,
                            ArticleShort.ArticleType.POLL,
                            ArticleShort.ArticleType.AUDIO,
                            ArticleShort.ArticleType.VIDEO,
                            ArticleShort.ArticleType.PODCAST,
                            ArticleShort.ArticleType.PHOTOBOOK -> TYPE_ITEM_BIG
                            else -> TYPE_ITEM_SMALL
                        }
                    }
                }
            } else if (item is PinsFeedItem) {
                viewType = TYPE_ITEM_PINNED_TAGS
            } else if (item is NewsDownloadItemModel) {
                viewType = TYPE_ITEM_FOOTER
            } else {
                viewType = TYPE_SPAN_GAP
            }
            return viewType
        }
    }
}
