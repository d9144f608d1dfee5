/*
 * Turns a list of IArticle items, held in the inherited fullData, into the rows of a news feed
 * RecyclerView. getItemViewType maps each item to an integer type through getItemViewTypeBase.
 * onCreateViewHolder then inflates the matching holder in onCreateViewHolderBase and, for most
 * types, replaces its size with one computed by getLayoutParams. onBindViewHolder hands each item
 * to its holder, choosing by holder class or view type. setData replaces the list and remembers a
 * trailing NextPageItem, and the first bind of that footer starts a background page load, guarded
 * by isPreDownloadStarting.
 */
package ru.belrolia.reader5.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ArticleLoader
import com.DeviceTypeUtils
import com.DimenRes
import com.EmptyHolder
import com.FeatureFlags
import com.LayoutIds
import com.ScreenMetrics

import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.article.NewsHorizontalBlockItem
import ru.belrolia.reader4.data.article.NextPageItem
import ru.belrolia.reader4.data.article.PinsFeedItem
import ru.belrolia.reader4.data.article.SpanItem
import ru.belrolia.reader4.data.article.body.SpaceItem
import ru.belrolia.reader5.data.AnalyticsEndListItemNewsList
import ru.belrolia.reader5.data.CardBlockItem
import ru.belrolia.reader5.data.StubItemTitle
import ru.belrolia.reader5.data.news.StubItemNewsList
import ru.belrolia.reader5.holder.HorCardRecyclerView
import ru.belrolia.reader5.holder.TitleStubHolder
import ru.belrolia.reader5.holder.VerCardHolder
import ru.belrolia.reader5.holder.VerStubHolder
import ru.belrolia.reader5.holder.news.AdsBigCardHolder
import ru.belrolia.reader5.holder.news.AdsCardHolder
import ru.belrolia.reader5.holder.news.AnalyticsEndListHolder
import ru.belrolia.reader5.holder.news.BestNewsItemFooterHolder
import ru.belrolia.reader5.holder.news.CardsBlockHolder
import ru.belrolia.reader5.holder.news.NewsBlockTitleItemHolder
import ru.belrolia.reader5.holder.news.NewsPinnedTagsHolder
import ru.belrolia.reader5.holder.news.VerCardHolderImage
import ru.belrolia.reader5.ui.fragment.FeedFragment
import ru.belrolia.riadata.core.model.IArticle

/**
 * The context must be an Activity, since init casts it to one. onClickListener receives taps on
 * vertical article cards and is also handed to horizontal blocks and card blocks.
 */
class NewsAdapter(
    context: Context,
    private val onClickListener: ArticleClickListener,
) : BasePinnedAdapter() {

    companion object {
        const val TAG = "NewsAdapter"

        /**
         * Returned for items that match no branch in getItemViewTypeBase. onCreateViewHolderBase
         * turns it into an EmptyHolder, and getLayoutParams makes that row 1px tall.
         */
        private const val TYPE_UNKNOWN = 0
        const val TYPE_ITEM = 10
        const val TYPE_ITEM_WITH_DATE = 15
        const val TYPE_SPAN_GAP = 20
        const val TYPE_HORIZONTAL_PAGER = 30
        const val TYPE_HORIZONTAL_PAGER_VERTICAL_CARDS = 35
        const val TYPE_ITEM_STUB = 40
        const val TYPE_ITEM_WITH_DATE_STUB = 50
        const val TYPE_ITEM_IMAGE = 60
        const val TYPE_ITEM_IMAGE_FIRST_IN_BLOCK = 65
        const val TYPE_ITEM_IMAGE_WITH_DATE = 70
        const val TYPE_ITEM_ADS_CARD = 80
        const val TYPE_ITEM_ADS_BIG_CARD = 90
        const val TYPE_ITEM_CARDS_BLOCK = 100
        const val TYPE_ITEM_TITLE = 110
        const val TYPE_ITEM_FOOTER = 200
        const val TYPE_ITEM_TITLE_STUB = 220
        const val TYPE_ITEM_THE_END_LIST = 210
        const val TYPE_ITEM_PINNED_TAGS = 230

        /**
         * Every branch inflates with attachToRoot false, so the RecyclerView attaches the view
         * itself. Several types share one holder and layout: TYPE_ITEM and TYPE_ITEM_WITH_DATE get
         * the same VerCardHolder, and only getLayoutParams tells them apart. Types with no branch
         * here, such as TYPE_SPAN_GAP and TYPE_HORIZONTAL_PAGER_VERTICAL_CARDS, fall to the else
         * case.
         */
        fun onCreateViewHolderBase(
            ctx: Context,
            parent: ViewGroup?,
            viewType: Int,
            orientation: Int,
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_ITEM,
                TYPE_ITEM_WITH_DATE ->
                    VerCardHolder.create(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_vertical_news_adapter,
                                parent,
                                false
                            ), orientation
                    )

                TYPE_ITEM_IMAGE,
                TYPE_ITEM_IMAGE_FIRST_IN_BLOCK,
                TYPE_ITEM_IMAGE_WITH_DATE ->
                    VerCardHolderImage(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_vertical_news_adapter_photo,
                                parent,
                                false
                            ), orientation
                    )

                TYPE_HORIZONTAL_PAGER ->
                    HorCardRecyclerView(
                        LayoutInflater.from(ctx)
                            .inflate(LayoutIds.item_horizontal_list, parent, false)
                    )

                // Both stub types share VerStubHolder, and only the layout differs:
                // DeviceTypeUtils.isPhone picks the phone stub, and any other device gets the
                // tablet stub.
                TYPE_ITEM_STUB, TYPE_ITEM_WITH_DATE_STUB -> {
                    if (DeviceTypeUtils.isPhone()) {
                        VerStubHolder(
                            LayoutInflater.from(ctx)
                                .inflate(
                                    LayoutIds.item_vertical_news_adapter_stub,
                                    parent,
                                    false
                                )
                        )
                    } else {
                        VerStubHolder(
                            LayoutInflater.from(ctx)
                                .inflate(
                                    LayoutIds.item_vertical_news_adapter_stub_tablet,
                                    parent,
                                    false
                                )
                        )
                    }
                }

                TYPE_ITEM_ADS_CARD ->
                    AdsCardHolder.create(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_vertical_news_adapter_ads_card,
                                parent,
                                false
                            )
                    )

                TYPE_ITEM_ADS_BIG_CARD ->
                    AdsBigCardHolder.create(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_vertical_news_adapter_ads_big_card,
                                parent,
                                false
                            )
                    )

                TYPE_ITEM_CARDS_BLOCK ->
                    CardsBlockHolder(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_news_cards_block,
                                parent,
                                false
                            )
                    )

                TYPE_ITEM_TITLE ->
                    NewsBlockTitleItemHolder.create(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_body_block_title_best,
                                parent,
                                false
                            )
                    )

                TYPE_ITEM_FOOTER -> { // Best Footer
                    val view = LayoutInflater.from(ctx)
                        .inflate(
                            LayoutIds.item_news_main_feed_best_footer_adapter, parent, false
                        )
                    BestNewsItemFooterHolder(view, 4)
                }

                TYPE_ITEM_TITLE_STUB -> {
                    TitleStubHolder(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_body_block_title_stub,
                                parent,
                                false
                            )
                    )
                }

                TYPE_ITEM_THE_END_LIST -> {
                    // No layout is inflated: the holder wraps a bare View, and getLayoutParams
                    // later gives it full base width and 1px height.
                    AnalyticsEndListHolder(View(ctx))
                }

                TYPE_ITEM_PINNED_TAGS -> {
                    NewsPinnedTagsHolder(
                        LayoutInflater.from(ctx)
                            .inflate(
                                LayoutIds.item_news_pinned_tags,
                                parent,
                                false
                            )
                    )
                }

                else -> {
                    // Spans, spaces and unknown items all end here as an EmptyHolder on a bare
                    // View, and onBindViewHolder has no branch for them.
                    EmptyHolder(View(ctx))
                }
            }
        }

        /**
         * Height-to-width factor for cards. For example, an ads card 178px wide gets (178 *
         * 1.65).toInt() = 293px of height.
         */
        const val RATIO = 1.65f

        /**
         * The checks run in order and the first class match wins. For ArticleShort, the listed
         * media article types use the image layouts, and within them isShowDate takes precedence
         * over isFirstInBlock.
         */
        fun getItemViewTypeBase(item: IArticle): Int {
            if (item is NewsBlockTitleItem) {
                return TYPE_ITEM_TITLE
            } else if (item is StubItemNewsList) {
                return when {
                    item.isShowDate -> TYPE_ITEM_WITH_DATE_STUB
                    else -> TYPE_ITEM_STUB
                }
            } else if (item is StubItemTitle) {
                return TYPE_ITEM_TITLE_STUB
            } else if (item is PinsFeedItem) {

                return TYPE_ITEM_PINNED_TAGS

            } else if (item is NativeAdsWrapper) {
                return when {
                    // An intType of 240 selects the big card on any device. Otherwise
                    // FeatureFlags.isTablet alone decides between the big card and the regular
                    // card.
                    item.intType == 240 -> TYPE_ITEM_ADS_BIG_CARD
                    FeatureFlags.isTablet() -> TYPE_ITEM_ADS_BIG_CARD
                    else -> TYPE_ITEM_ADS_CARD
                }
            } else if (item is NextPageItem) {
                return TYPE_ITEM_FOOTER
            } else if (item is AnalyticsEndListItemNewsList) {
                return TYPE_ITEM_THE_END_LIST
            } else if (item is ArticleShort) {
                return when {
                    item.articleType == ArticleShort.ArticleType.PHOTOBOOK
                            || item.articleType == ArticleShort.ArticleType.PODCAST
                            || item.articleType == ArticleShort.ArticleType.VIDEO
                            || item.articleType == ArticleShort.ArticleType.AUDIO
                            || item.articleType == ArticleShort.ArticleType.POLL
                            || item.articleType == ArticleShort.ArticleType.QUIZ
                            || item.articleType == ArticleShort.ArticleType.CARTOON
                            || item.articleType == ArticleShort.ArticleType.INFOGRAPHICS
                    -> {
                        when {
                            item.isShowDate -> TYPE_ITEM_IMAGE_WITH_DATE
                            item.isFirstInBlock -> TYPE_ITEM_IMAGE_FIRST_IN_BLOCK
                            else -> TYPE_ITEM_IMAGE
                        }

                    }

                    else -> {
                        when {
                            item.isShowDate -> TYPE_ITEM_WITH_DATE
                            // An article that is first in its block but shows no date still gets
                            // TYPE_ITEM_WITH_DATE. On non-tablet-flag devices this adds the extra
                            // 46dp of height in getLayoutParams.
                            item.isFirstInBlock -> TYPE_ITEM_WITH_DATE
                            else -> TYPE_ITEM
                        }
                    }
                }
            } else {
                // Items that match none of the earlier classes are sorted here. TYPE_SPAN_GAP has
                // no holder branch, so spans and spaces render as 1px empty rows.
                return when (item) {
                    is SpanItem, is SpaceItem -> TYPE_SPAN_GAP
                    is NewsHorizontalBlockItem -> TYPE_HORIZONTAL_PAGER
                    is CardBlockItem -> TYPE_ITEM_CARDS_BLOCK
                    else -> TYPE_UNKNOWN
                }
            }
        }
    }

    /**
     * Read once at construction and passed to every vertical card holder that is created. It is
     * not refreshed if the device later rotates.
     */
    private var orientation = 0

    init {
        orientation = DeviceTypeUtils.getOrientation(context as Activity)
        orientation = DeviceTypeUtils.getOrientation(context as Activity)
    }

    /**
     * Read only in getLayoutParams. When isPhone and FeatureFlags.isTablet are both true, it makes
     * vertical cards ScreenMetrics.tabletWidth wide.
     */
    var IsHorizontalListVerticalCards: Boolean = false

    /**
     * Holds the trailing NextPageItem of the current list, or null when the list does not end with
     * one. setData sets it, and startPreDownload reads its complexId and queryValue.
     */
    var mDownloadData: NextPageItem? = null
    /**
     * Becomes true once a load for the current footer has started, or when setData decides none is
     * needed. This stops every rebind of the footer from starting another load.
     */
    private var isPreDownloadStarting: Boolean = false

    /**
     * Computes pixel sizes from ScreenMetrics. Take a phone without the tablet flag, a base width
     * of 360dp and 1px per dp. Then h = 176, and TYPE_ITEM gets 176 x (176 * 1.65).toInt() = 176 x
     * 290. TYPE_ITEM_WITH_DATE gets 176 x 336, because the unrounded height 290.4 + 46 = 336.4
     * truncates to 336.
     */
    private fun getLayoutParams(ctx: Context, viewType: Int): RecyclerView.LayoutParams {
        val height: Int
        val width: Int

        when (viewType) {
            TYPE_ITEM, TYPE_ITEM_WITH_DATE, TYPE_ITEM_STUB, TYPE_ITEM_WITH_DATE_STUB,
            TYPE_ITEM_IMAGE, TYPE_ITEM_IMAGE_FIRST_IN_BLOCK, TYPE_ITEM_IMAGE_WITH_DATE -> {
                val sWidth = ScreenMetrics.screenWidth
                // This is the column width: screen width divided by FeedFragment.numberColumns,
                // less 2dp. Devices that are not phones use it for both width and height.
                val w = sWidth / FeedFragment.numberColumns - ScreenMetrics
                    .dpToPx(ctx, 2f).toInt()

                val h = ScreenMetrics.dpToPx(ctx, ScreenMetrics.getBaseDp(ctx) / 2 - 4f).toInt()
                val height = (if (DeviceTypeUtils.isPhone()) h.toFloat() else w.toFloat()) * RATIO
                // Under the tablet flag, every vertical card and stub becomes a full screen tall,
                // whatever its width.
                val heightAds = if (FeatureFlags.isTablet()) {
                    ScreenMetrics.screenHeight
                } else {
                    // The extra 46dp goes to every type in this branch except TYPE_ITEM,
                    // TYPE_ITEM_STUB and TYPE_ITEM_IMAGE. These are the dated, dated-stub and
                    // first-in-block types.
                    if (viewType != TYPE_ITEM && viewType != TYPE_ITEM_STUB && viewType != TYPE_ITEM_IMAGE) {
                        height + ScreenMetrics.dpToPx(ctx, 46f).toInt()
                    } else height
                }
                // On a phone, the width is half the base width less 4dp, or the full base width
                // less 4dp under the tablet flag. It becomes tabletWidth when
                // IsHorizontalListVerticalCards is also set. Other devices use the column width w.
                val wid = if (DeviceTypeUtils.isPhone()) {
                    if (FeatureFlags.isTablet() && IsHorizontalListVerticalCards) ScreenMetrics.tabletWidth else {
                        ScreenMetrics.dpToPx(
                            ctx, ScreenMetrics.getBaseDp(ctx) / (if (!FeatureFlags.isTablet()) 2 else 1) - 4f
                        ).toInt()
                    }
                } else w.toFloat()
                return RecyclerView.LayoutParams(wid.toInt(), heightAds.toInt())
            }

            // The horizontal pager row fills the whole screen in both dimensions.
            TYPE_HORIZONTAL_PAGER -> {
                height = ScreenMetrics.screenHeight
                width = ScreenMetrics.screenWidth
                return RecyclerView.LayoutParams(width, height)
            }

            // With a base width of 360dp at 1px per dp, a phone gets w = 178 and height (178 *
            // 1.65).toInt() = 293. Other devices use the column width with the same ratio.
            TYPE_ITEM_ADS_CARD -> {
                val w = if (DeviceTypeUtils.isPhone()) {
                    ScreenMetrics.dpToPx(ctx, ScreenMetrics.getBaseDp(ctx) / 2 - 2f).toInt()
                } else {
                    ScreenMetrics.screenWidth / FeedFragment.numberColumns - ScreenMetrics
                        .dpToPx(ctx, 2f).toInt()
                }
                return RecyclerView.LayoutParams(w, (w * RATIO).toInt())
            }

            TYPE_ITEM_ADS_BIG_CARD -> {
                val baseDp = ScreenMetrics.getBaseDp(ctx)
                // The big ads card always spans the full base width, while its height comes from
                // the dimension resource.
                val width = ScreenMetrics.dpToPx(
                    ctx,
                    baseDp
                ).toInt()

                // высота большой рекламной карточки задаётся ресурсом
                val height = ctx.resources.getDimensionPixelSize(DimenRes.big_ads_card_height)
                return RecyclerView.LayoutParams(width, height)
            }

            else -> {
                // Reached by TYPE_UNKNOWN, TYPE_SPAN_GAP and TYPE_ITEM_THE_END_LIST, since
                // onCreateViewHolder skips this method for the other types that lack a branch
                // here. These rows are full width and only 1px high.
                width = ScreenMetrics
                    .dpToPx(ctx, ScreenMetrics.getBaseDp(ctx)).toInt()
                height = 1

                return RecyclerView.LayoutParams(width, height)
            }
        }
    }

    /**
     * Returns null for a position at or past the end instead of throwing. A negative position is
     * not checked here.
     */
    override fun getItem(position: Int): IArticle? {
        return if (fullData.size > position) fullData[position] as IArticle? else null
    }

    override fun getItemCount(): Int = fullData.size

    /**
     * The id is the item's hashCode, so two items with equal hash codes get the same id.
     */
    override fun getItemId(position: Int): Long {
        return fullData[position].hashCode().toLong()
    }

    /**
     * Delegates to the companion method, so the type always matches what onCreateViewHolderBase
     * expects for the same item.
     */
    override fun getItemViewType(position: Int): Int {
        val item = fullData[position] as IArticle
        return getItemViewTypeBase(item)
    }

    /**
     * Conditions are tested in order and only the first match binds. The holder-class checks keep
     * an item from binding into a holder of another kind. Holders with no branch, such as
     * EmptyHolder and TitleStubHolder, are left as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = fullData[position] as IArticle
        val viewType = getItemViewType(position)

        when {
            holder is VerCardHolder || holder is HorCardRecyclerView -> {
                if (data is ArticleShort && holder is VerCardHolder) {
                    holder.onBind(data, position)
                    // The listener is set again on every bind, so a recycled view always reports
                    // the article now at this position.
                    holder.itemView.setOnClickListener {
                        onClickListener.onClick(data)
                    }
                } else if (viewType == TYPE_HORIZONTAL_PAGER) {
                    val horHolder = holder as HorCardRecyclerView
                    horHolder.onBind(data as NewsHorizontalBlockItem, onClickListener)
                }
            }

            holder is VerStubHolder && data is StubItemNewsList -> {
                holder.onBind(data)
            }

            viewType == TYPE_ITEM_TITLE -> {
                val blockTitleHolder = holder as NewsBlockTitleItemHolder
                blockTitleHolder.onBind(data as NewsBlockTitleItem)
            }

            holder is AdsCardHolder && data is NativeAdsWrapper -> {
                // The content image margin is zeroed before each bind, so a recycled ads card
                // starts from the same state.
                holder.setZeroMarginForContentImage(true)
                holder.onBind(data, position)
            }

            holder is CardsBlockHolder && data is CardBlockItem -> {
                holder.onBind(data, onClickListener)
            }

            holder is AdsBigCardHolder && data is NativeAdsWrapper -> {
                holder.onBind(data)
            }

            viewType == TYPE_ITEM_THE_END_LIST -> {
                val endListHolder = holder as AnalyticsEndListHolder
                endListHolder.onBind()
            }

            viewType == TYPE_ITEM_PINNED_TAGS -> {
                val tagsHolder = holder as NewsPinnedTagsHolder

                val tagsBodyItem = (data as PinsFeedItem).tagsBodyItem
                // When tagsBodyItem is null, onBind is not called and the holder keeps whatever it
                // showed before.
                tagsBodyItem?.let { tagsHolder.onBind(it) }
            }

            viewType == TYPE_ITEM_FOOTER -> {
                // The load starts only on the first bind of a footer that setData recorded. The
                // flag is set right after, so scrolling the footer out and back in does not start
                // a second load.
                if (!isPreDownloadStarting) {
                    if (mDownloadData != null) {
                        startPreDownload(position)
                        isPreDownloadStarting = true
                    }
                }
                val nextHolder = holder as BestNewsItemFooterHolder
                nextHolder.onBind(data as NextPageItem, position)
            }
        }
    }

    /**
     * getLayoutParams replaces the inflated layout's own size for every type except those listed.
     * The listed types keep the size from their XML.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val ctx = parent.context
        val holder = onCreateViewHolderBase(ctx, parent, viewType, orientation)
        //-----коррекция параметров отображения карточки---------------------------------------------
        if (viewType != TYPE_ITEM_CARDS_BLOCK &&
            viewType != TYPE_ITEM_TITLE &&
            viewType != TYPE_ITEM_TITLE_STUB &&
            viewType != TYPE_HORIZONTAL_PAGER_VERTICAL_CARDS &&
            viewType != TYPE_ITEM_FOOTER &&
            viewType != TYPE_ITEM_PINNED_TAGS
        ) {
            val layoutParams = getLayoutParams(parent.context, viewType)
            holder.itemView.layoutParams = layoutParams
        }
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // A CardsBlockHolder gets recycle() each time its view goes back to the pool.
        if (holder is CardsBlockHolder) {
            holder.recycle()
        }
    }

    /**
     * The size of the list before the most recent setData. It is assigned before fullData is
     * cleared, so it is non-null from the first call onward.
     */
    private var mLastSize: Int? = null

    /**
     * Заменяет данные их нового списка
     */
    fun setData(pDataList: ArrayList<IArticle?>, isRefresh: Boolean) {
        mLastSize = fullData.size
        fullData.clear()
        fullData.addAll(pDataList)
        val isTheSame = mLastSize != null && mLastSize == pDataList.size
        if (pDataList.isNotEmpty() && pDataList[pDataList.size - 1] is NextPageItem) {
            //делаем предзагрузку для всех случаев за исключением
            //совпадения размера массивов и
            //совпадения id данных по которым уже запускали предзагрузку
            isPreDownloadStarting = isTheSame || mDownloadData != null && mDownloadData!!.id.equals(
                (pDataList[pDataList.size - 1] as NextPageItem).id, ignoreCase = true
            )
            mDownloadData = (pDataList[pDataList.size - 1] as NextPageItem)
        } else {
            // With no trailing footer, both fields reset, so no load can start until a later list
            // ends with a NextPageItem.
            mDownloadData = null
            isPreDownloadStarting = false
        }
        // The whole list is redrawn, because items are replaced rather than diffed.
        notifyDataSetChanged()
    }

    /**
     * The footer item is marked in progress on the calling thread before the load starts on a new
     * thread. complexId and queryValue are both captured now, before the thread starts.
     */
    private fun startPreDownload(position: Int) {
        // The callers must ensure mDownloadData is non-null, and onBindViewHolder checks this
        // before calling. The thread only calls loadPage on the ArticleLoader instance, and
        // nothing here reads its result or clears the in-progress mark.
        mDownloadData!!.setInProgress(true)
        val complexId = mDownloadData!!.complexId
        val queryValue = mDownloadData!!.queryValue
        object : Thread() {
            override fun run() {
                super.run()
                ArticleLoader.getInstance().loadPage(
                    complexId,
                    queryValue
                )
            }
        }.start()
    }

    fun setFeedId(feedId: String?) {
    }
}
