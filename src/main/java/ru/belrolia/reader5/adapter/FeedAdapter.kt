/*
 * Feeds a RecyclerView with articles, paging markers and a search-tags row, choosing a layout for
 * each item from its runtime class, article type, block display style, list position, device kind
 * and search mode. setData replaces the list and records the trailing NextPageItem, which decides
 * whether the footer may start a load. getItemViewType picks a type constant, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it; binding the footer runs a network
 * check and then a background page load through ArticleLoader. The adapter registers itself on the
 * default EventBus when built and stays registered until close is called.
 */
package ru.belrolia.reader5.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ArticleLoader
import com.ArticleShortHolder
import com.AnalyticsEvent
import com.AnalyticsTracker
import com.AuthHelper
import com.BaseHolder
import com.BlockTitleHolder
import com.CommentedViewedHolder
import com.DeviceTypeUtils
import com.EmptyHolder
import de.greenrobot.event.EventBus
import com.FirstPhoneWithImageHolder
import com.FirstPhoneWithoutImageHolder
import com.HorizontalPagerHolder
import com.LayoutIds
import com.MediaNewsHolder
import com.NetworkCheckTask
import com.PhotobookFlatTabletHolder
import com.PromoBannerHolder
import com.PromoBannerItem
import com.TabletFirstBlockHolder
import com.TabletNewsHolder
import com.UrgentNewsHolder

import java.util.Locale

import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.ArticleShortBundle
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.article.NewsHorizontalBlockItem
import ru.belrolia.reader4.data.article.NextPageItem
import ru.belrolia.reader4.data.article.body.SpaceItem
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent
import ru.belrolia.reader5.data.SearchTagsArticle
import ru.belrolia.reader5.holder.news.BestNewsItemFooterHolder
import ru.belrolia.reader5.holder.news.NewsItemSearchHolder
import ru.belrolia.reader5.holder.news.NewsTagsSearchHolder
import ru.belrolia.riadata.core.model.IArticle

/**
 * The constructor casts context to Activity, so passing null or any non-Activity Context throws.
 * mParentSource is copied onto every holder this adapter creates.
 */
class FeedAdapter(
    private var context: Context?,
    private var mParentSource: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list, filled only by setData, so an index here equals the adapter position.
     */
    private val fullData = ArrayList<IArticle>()

    /**
     * Trailing NextPageItem from the latest setData, or null when the list had none. It supplies
     * complexId and queryValue for the next page, and a null value stops the footer from loading.
     */
    private var mDownloadData: NextPageItem? = null
    /**
     * Id of the last ArticleShort seen by setData that is not a NextPageItem, compared
     * case-insensitively against the next list's last article.
     */
    private var mLastArticleId: String? = null

    /**
     * getItemViewType dereferences this with !! for non-external tablet articles, so it must be
     * set before those rows are laid out. A null or empty value also turns off the end-of-feed
     * analytics.
     */
    private var mFeedId: String? = null

    /**
     * Set to true on the loader thread just before loadPage; callers read and reset it through the
     * getter and setter.
     */
    private var loadMoreCalledFlag = false

    private var isFromTags = false
    private val viewHolders = ArrayList<BaseHolder>()

    /**
     * While true, binding the footer starts no load. It is set after the first footer bind and
     * recomputed by each setData.
     */
    private var isPreDownloadStarting = false
    /**
     * Limits the FeedReachTheEnd event to one per setData call.
     */
    private var isAnalyticsEventSent = false

    private var mMaxAdPosition = -1
    private val mOrientation: Int
    private val mIsPhone: Boolean
    /**
     * Shorter side of the real display size in pixels, or 0 if the lookup threw.
     */
    private var mScreenWidth = 0
    private val mYandexAdDatas: MutableMap<Int, NativeAdsWrapper>
    private val mYandexAdIndexDatas: SparseIntArray

    private var mIsSearch = false

    init {
        this.mYandexAdDatas = LinkedHashMap<Int, NativeAdsWrapper>()
        this.mYandexAdIndexDatas = SparseIntArray()
        // Orientation is read once here, so holders created after a rotation still get this value
        // unless a new adapter is built.
        this.mOrientation = DeviceTypeUtils.getOrientation(context as Activity)
        this.mIsPhone = DeviceTypeUtils.isPhone
        try {
            val display = (context as Activity).windowManager.defaultDisplay
            val point = Point()
            display?.getRealSize(point)
            val x = point.x
            val y = point.y
            // Taking the smaller side makes the value independent of orientation: 1080x2340 and
            // 2340x1080 both give 1080.
            this.mScreenWidth = if (x < y) x else y
        } catch (e: Exception) {
        }

        // greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * Runs the connectivity check on the "inetChecker" executor. When the callback reports no
     * network it returns without marking progress, and because the footer bind has already set
     * isPreDownloadStarting, no retry happens until a later setData clears that flag.
     */
    private fun startPreDownload(position: Int) {
        NetworkCheckTask { aBoolean ->
            if (!aBoolean) {
                return@NetworkCheckTask
            } else {
                // The flag is set before the rebind below, so the footer holder is rebound with an
                // item whose isInProgress is true.
                mDownloadData!!.isInProgress = true
                // Reads the parent id and query value before the rebind and before the worker
                // thread starts, so a later setData cannot change what the worker loads.
                val localParentId = mDownloadData!!.complexId
                val localQueryValue = mDownloadData!!.queryValue
                this@FeedAdapter.notifyDataSetChanged()
                // loadPage runs on a fresh plain thread, so the check callback is not blocked. Its
                // result is not returned here.
                object : Thread() {
                    override fun run() {
                        super.run()
                        this@FeedAdapter.loadMoreCalledFlag = true
                        ArticleLoader.getInstance()
                            .loadPage(localParentId, localQueryValue)
                    }
                }.start()
                val logBuilder = StringBuilder()
                logBuilder.append("startPreDownload at:").append(position)
            }
        }.executeOnThreadCustomExecutor("inetChecker", null)
    }

    /**
     * Drops the context after clearing, so getContext returns null from then on. The EventBus
     * registration stays until close is called.
     */
    fun clearAll() {
        clearData()

        context = null

    }

    /**
     * The size is captured before clear because the removal notice needs the old count. Paging
     * state, mLastArticleId and the flags are left untouched.
     */
    fun clearData() {
        val removedCount = fullData.size
        fullData.clear()
        viewHolders.clear()
        notifyItemRangeRemoved(0, removedCount)
    }

    fun close() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun getContext(): Context? {
        return this.context
    }

    fun getItem(position: Int): IArticle {
        return fullData[position]
    }

    override fun getItemCount(): Int {
        return fullData.size
    }

    /**
     * The id comes from the item's hashCode, so two items with equal hash codes get the same id.
     */
    override fun getItemId(position: Int): Long {
        return fullData[position].hashCode().toLong()
    }

    /**
     * The order of checks matters. Class-based types come first, then search mode, then the urgent
     * display style, and only then the first-position layouts. An urgent article at position 0
     * therefore gets TYPE_ITEM_URGENT rather than a first-item type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= this.fullData.size) {
            return TYPE_UNKNOWN
        } else {
            val item = fullData.get(position)
            // Ad wrappers carry their own view type number, which is returned unchanged.
            if (item is NativeAdsWrapper) {
                return item.intType
            } else if (item is ArticleShortBundle) {
                return TYPE_ITEM_TABLET_FIRST_BLOCK
            } else if (item is SpaceItem) {
                return TYPE_SPACE
            } else if (item is NewsBlockTitleItem) {
                return TYPE_BLOCK_TITLE
            } else if (item is NewsHorizontalBlockItem) {
                return TYPE_HORIZONTAL_PAGER
            } else {
                // In search mode every item not caught above becomes footer, tags row or
                // TYPE_SEARCH, so urgent, first-item and tablet layouts are never used there.
                if (mIsSearch) {
                    if (item is NextPageItem) {
                        return TYPE_FOOTER
                    }

                    if (item is SearchTagsArticle) {
                        return TYPE_SEARCH_TAGS
                    }

                    return TYPE_SEARCH
                }
                if (item is ArticleShort) {
                    val shortItem = item as ArticleShort?
                    if (shortItem!!.block != null && shortItem.block.style != null) {
                        val displayType = shortItem.block.style.displayType
                        // Case-insensitive, so "Cheetah" matches as well.
                        if ("cheetah".equals(displayType, true)) {
                            return TYPE_ITEM_URGENT
                        }
                    }
                }

                // The first article of the feed gets its own layout
                if (position == 0 && item is ArticleShort) {
                    val articleType = item.type
                    // Without a cover both branches give the same constant; onCreateViewHolder
                    // later picks the phone or tablet layout using mIsPhone.
                    return if (item.cover == null) {
                        if (mIsPhone) TYPE_FIRST_PHONE_WITHOUT_IMAGE_ITEM else TYPE_FIRST_PHONE_WITHOUT_IMAGE_ITEM
                    } else if (!"cartoon".equals(articleType, true)
                        && !"infographics".equals(articleType, true)
                        && !"visual_journalism_black".equals(articleType, true)
                    ) {
                        TYPE_FIRST_PHONE_WITH_IMAGE_ITEM
                    } else {
                        TYPE_MEDIA
                    }
                }

                if (item is ArticleShort) {
                    val articleShort = item as ArticleShort?
                    val articleType = articleShort!!.type
                    // An article with a null or empty type maps to TYPE_UNKNOWN and ends up in a
                    // bare empty view.
                    if (TextUtils.isEmpty(articleType)) return TYPE_UNKNOWN
                    if (articleShort.block != null && articleShort.block.style != null) {
                        val displayType = articleShort.block.style.displayType
                        // Both block styles share CommentedViewedHolder; onBindViewHolder tells
                        // them apart with a boolean.
                        if ("most_commented".equals(displayType, true)) {
                            return TYPE_BLOCK_MOST_COMMENTED
                        }

                        if ("most_viewed".equals(displayType, true)) {
                            return TYPE_BLOCK_MOST_VIEWED
                        }
                    }

                    // These media types get TYPE_MEDIA only on phones; on tablets they continue to
                    // the feed checks below.
                    if (mIsPhone) {
                        if ("cartoon".equals(articleType, true)
                            || "infographics".equals(articleType, true)
                            || "visual_journalism_black".equals(articleType, true)
                            || "video".equals(articleType, true)
                            || "photobook".equals(articleType, true)
                        ) {
                            return TYPE_MEDIA
                        }
                    }

                    // External articles use the phone row layout on every device.
                    if ("external".equals(articleType, true)) {
                        return TYPE_ITEM
                    } else if (mIsPhone) {
                        return TYPE_ITEM
                    } else {
                        // On tablets, the feeds "infografika" and "caricature" show every article
                        // as media. In other feeds photobook articles get the flat tablet layout
                        // and the rest the tablet layout; for example, a "photobook" article in
                        // feed "main" gives TYPE_ITEM_PHOTOBOOK_FLAT_TABLET.
                        return if (!"infografika".equals(mFeedId!!, true)
                            && !"caricature".equals(mFeedId!!, true)
                        ) {
                            if ("photobook".equals(articleType, true)) TYPE_ITEM_PHOTOBOOK_FLAT_TABLET else TYPE_ITEM_TABLET
                        } else TYPE_MEDIA
                    }
                } else {
                    // Non-article items map by class; anything unrecognised becomes TYPE_UNKNOWN.
                    return if (fullData.get(position) is NextPageItem) TYPE_FOOTER
                    else if (fullData.get(position) is PromoBannerItem) TYPE_ITEM_PROMO_BANNER
                    else TYPE_UNKNOWN
                }
            }
        }
    }

    fun getLoadMoreCalledFlag(): Boolean {
        return this.loadMoreCalledFlag
    }

    fun isFromTags(): Boolean {
        return this.isFromTags
    }

    /**
     * The type is recomputed rather than read from the holder. Most branches bind only when both
     * holder and data have the expected classes and otherwise leave the row unbound. The space,
     * block title, horizontal pager and promo branches cast directly and throw on a mismatch.
     */
    override fun onBindViewHolder(pHolder: RecyclerView.ViewHolder, position: Int) {
        val data = fullData[position]
        val type = getItemViewType(position)

        if (type != TYPE_FOOTER) {
            // Fires when the item at the last index is bound and is not a footer, at most once per
            // setData, and only when mFeedId is non-empty. With 20 items, binding position 19
            // sends it.
            if (position + 1 == fullData.size && !isAnalyticsEventSent && !TextUtils.isEmpty(mFeedId)) {
                isAnalyticsEventSent = true
                // The event needs both the feed title and the section title. Both are lowercased
                // with the default locale before sending.
                val feedSection = AuthHelper.getFeedSection(mFeedId!!)
                if (feedSection != null && feedSection.section != null && feedSection.feed != null
                    && !TextUtils.isEmpty(feedSection.feed!!.title)
                    && !TextUtils.isEmpty(feedSection.section!!.title)) {

                    AnalyticsTracker.getInstance().sendEvent(
                        ReaderApp.getInstance(), "FeedReachTheEnd",
                        AnalyticsEvent.EventBuilder()
                            .withFeedTitle(feedSection.feed!!.title!!.lowercase(Locale.getDefault()))
                            .withSectionTitle(feedSection.section!!.title!!.lowercase(Locale.getDefault()))
                            .build()!!
                    )
                }
            }
        }

        if (type == TYPE_SEARCH_TAGS) {
            if (pHolder is NewsTagsSearchHolder && data is SearchTagsArticle) {
                pHolder.onBind(data.tagsBodyItem)
            }
        } else if (type == TYPE_SEARCH) {
            if (pHolder is NewsItemSearchHolder && data is ArticleShort) {
                // Assigned before onBind so the holder renders with the current tags mode.
                pHolder.isFromTags = isFromTags
                pHolder.onBind(data, position)
            }
        } else if (type == TYPE_ITEM
        ) {
            if (pHolder is ArticleShortHolder && data is ArticleShort) {
                pHolder.onBind(data, position)
            }
        } else if (type == TYPE_ITEM_TABLET) {
            if (pHolder is TabletNewsHolder && data is ArticleShort) {
                pHolder.onBind(data, position)
            }
        } else if (type == TYPE_ITEM_URGENT) {
            if (pHolder is UrgentNewsHolder && data is ArticleShort) {
                pHolder.onBind(data, position)
            }
        } else if (type == TYPE_ITEM_PHOTOBOOK_FLAT_TABLET) {
            if (pHolder is PhotobookFlatTabletHolder && data is ArticleShort) {
                pHolder.onBind(data, position)
            }
        } else if (type == TYPE_ITEM_TABLET_FIRST_BLOCK) {
            if (pHolder is TabletFirstBlockHolder && data is ArticleShortBundle) {
                pHolder.onBind(data, position)
            }
        } else {
            // The nested negative checks route TYPE_BLOCK_MOST_COMMENTED to onBind(..., true) and
            // TYPE_BLOCK_MOST_VIEWED to onBind(..., false), and every other type to the chain
            // below.
            if (type != TYPE_BLOCK_MOST_COMMENTED) {
                if (type != TYPE_BLOCK_MOST_VIEWED) {
                    if (type == TYPE_FIRST_PHONE_WITHOUT_IMAGE_ITEM) {
                        if (pHolder is FirstPhoneWithoutImageHolder && data is ArticleShort) {
                            pHolder.onBind(data, position)
                        }
                    } else if (type == TYPE_MEDIA) {
                        if (pHolder is MediaNewsHolder && data is ArticleShort) {
                            pHolder.onBind(data, position)
                        }
                    } else if (type == TYPE_FIRST_PHONE_WITH_IMAGE_ITEM) {
                        if (pHolder is FirstPhoneWithImageHolder && data is ArticleShort) {
                            pHolder.onBind(data, position)
                        }
                    } else if (type == TYPE_SPACE) {
                        (pHolder as EmptyHolder).onBind(data as SpaceItem)
                    } else if (type == TYPE_BLOCK_TITLE) {
                        (pHolder as BlockTitleHolder).onBind(data as NewsBlockTitleItem)
                    } else if (type == TYPE_HORIZONTAL_PAGER) {
                        (pHolder as HorizontalPagerHolder).onBind(data as NewsHorizontalBlockItem)
                    } else if (type == TYPE_FOOTER) {

                        if (pHolder is BestNewsItemFooterHolder && data is NextPageItem) {
                            // Setting the guard right after the call is enough because
                            // startPreDownload only schedules work, so a rebind during loading
                            // cannot start a second load.
                            if (!isPreDownloadStarting && mDownloadData != null) {
                                startPreDownload(position)
                                isPreDownloadStarting = true
                            }
                            pHolder.onBind(data, position)
                        }
                    } else if (type == TYPE_ITEM_PROMO_BANNER) {
                        (pHolder as PromoBannerHolder).onBind(data as PromoBannerItem)
                    }
                } else {
                    if (pHolder is CommentedViewedHolder && data is ArticleShort) {
                        pHolder.onBind(data, position, false)
                    }
                }
            } else {
                if (pHolder is CommentedViewedHolder && data is ArticleShort) {
                    pHolder.onBind(data, position, true)
                }
            }
        }


    }

    /**
     * Each known type constant inflates its own layout and holder class, and the holder type must
     * match the class checks in onBindViewHolder for the row to be filled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: BaseHolder
        if (viewType == TYPE_ITEM) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_adapter, parent, false)
            holder = ArticleShortHolder(itemView, mOrientation)
        } else if (viewType == TYPE_ITEM_TABLET) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_tablet_news_adapter, parent, false)
            holder = TabletNewsHolder(itemView, mOrientation)
        } else if (viewType == TYPE_FIRST_PHONE_WITHOUT_IMAGE_ITEM) {
            // This type is shared by phone and tablet, so the device decides the layout here.
            val layoutId = if (mIsPhone) LayoutIds.item_news_first_without_image_adapter else LayoutIds.item_tablet_news_first_without_image_adapter
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false)
            holder = FirstPhoneWithoutImageHolder(itemView, mOrientation)
        } else if (viewType == TYPE_ITEM_TABLET_FIRST_BLOCK) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_tablet_main_first_news_adapter, parent, false)
            holder = TabletFirstBlockHolder(itemView, mOrientation)
        } else if (viewType == TYPE_ITEM_URGENT) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_urgent_adapter, parent, false)
            holder = UrgentNewsHolder(itemView, mOrientation)
        } else if (viewType == TYPE_FIRST_PHONE_WITH_IMAGE_ITEM) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_first_with_image_adapter, parent, false)
            holder = FirstPhoneWithImageHolder(itemView, mOrientation)
        } else if (viewType == TYPE_BLOCK_MOST_COMMENTED || viewType == TYPE_BLOCK_MOST_VIEWED) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_commented_viewed, parent, false)
            holder = CommentedViewedHolder(itemView, mOrientation)
        } else if (viewType == TYPE_MEDIA) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_media_news_adapter, parent, false)
            holder = MediaNewsHolder(itemView, mOrientation)
        } else if (viewType == TYPE_FOOTER) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_best_footer_adapter, parent, false)
            holder = BestNewsItemFooterHolder(itemView)
        } else if (viewType == TYPE_SEARCH) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_search_adapter_best, parent, false)
            holder = NewsItemSearchHolder(itemView, 0)
        } else if (viewType == TYPE_SEARCH_TAGS) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_body_search_tags, parent, false)
            holder = NewsTagsSearchHolder(itemView)
        } else if (viewType == TYPE_SPACE) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_body_space, parent, false)
            holder = EmptyHolder(itemView)
        } else if (viewType == TYPE_BLOCK_TITLE) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_body_block_title, parent, false)
            holder = BlockTitleHolder(itemView)
        } else if (viewType == TYPE_HORIZONTAL_PAGER) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_news_horizontal, parent, false)
            holder = HorizontalPagerHolder(itemView)
        } else if (viewType == TYPE_ITEM_PHOTOBOOK_FLAT_TABLET) {
            val itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_tablet_photo_flat_news_adapter, parent, false)
            holder = PhotobookFlatTabletHolder(itemView, mOrientation)
        } else {
            // any other view type gets an empty view
            val itemView = View(parent.context)
            holder = EmptyHolder(itemView)
        }


        // Keeps each holder once in viewHolders (matched by equals). clearData empties the list.
        if (!viewHolders.contains(holder)) {
            viewHolders.add(holder)
        }
        // Every holder gets the parent source given to the constructor.
        holder.articleParentSource = mParentSource

        return holder
    }

    /**
     * Called by EventBus on the main thread. It refreshes only the first SearchTagsArticle row,
     * and does nothing when the list has none.
     */
    fun onEventMainThread(event: UpdatePinnedTagsEvent) {
        var pinnedPosition = -1
        for (item in fullData) {
            if (item is SearchTagsArticle) {
                pinnedPosition = fullData.indexOf(item)
                break
            }
        }
        if (pinnedPosition != -1) notifyItemChanged(pinnedPosition)
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Holds the adapter's monitor for the whole replacement. With null data the list is cleared
     * and only the range removal is announced: paging state and the analytics flag stay as they
     * were and notifyDataSetChanged is not called.
     */
    fun setData(data: java.util.ArrayList<IArticle>?, isUpdate: Boolean = false) {
        synchronized(this) {
            val debugBuilder = StringBuilder()
            debugBuilder.append("setData ").append(data?.size)

            clearData()
            data?.let { d ->
                fullData.addAll(d.filter {
                    it is ArticleShort || it is NextPageItem || it is SearchTagsArticle
                })
                isAnalyticsEventSent = false
                var isShouldClearBestIds = false
                var hasNewIds = false
                // Walks backwards to find the last ArticleShort that is not a NextPageItem, then
                // stops.
                val iter = d.listIterator(d.size)
                loop@ while (iter.hasPrevious()) {
                    val item = iter.previous()
                    if (item is ArticleShort && item !is NextPageItem) {
                        isShouldClearBestIds = true
                        if (mLastArticleId != null) {
                            // A repeated id, compared case-insensitively, sets hasNewIds and keeps
                            // the stored id. For example, a previous "A10" and a new last id "a10"
                            // give hasNewIds true.
                            if (!mLastArticleId!!.equals(item.id, true)) {
                                mLastArticleId = item.id
                            } else {
                                hasNewIds = true
                            }
                        } else {
                            mLastArticleId = item.id
                        }
                        break@loop
                    }
                }
                if (d.isNotEmpty() && d[d.size - 1] is NextPageItem) {
                    // Loading stays blocked when the list has no article or repeats the last
                    // article id. Otherwise it stays blocked only if the new marker has the same
                    // id as the stored one. For example, stored "p2" and new "p3" give false, so
                    // the next footer bind loads.
                    isPreDownloadStarting = if (!isShouldClearBestIds || hasNewIds
                    ) {
                        true
                    } else {
                        mDownloadData != null
                                && (mDownloadData!!.id.equals((d[d.size - 1] as NextPageItem).id, true))
                    }
                    mDownloadData = d[d.size - 1] as NextPageItem
                } else {
                    // Without a trailing marker there is nothing further to load, and the guard is
                    // reset.
                    mDownloadData = null
                    isPreDownloadStarting = false
                }

                notifyDataSetChanged()
            }
        }
    }

    fun setFeedId(feedId: String?) {
        mFeedId = feedId
    }

    fun setFromTags(fromTags: Boolean) {
        isFromTags = fromTags
    }

    fun setLoadMoreCalledFlag(loadMoreCalledFlag: Boolean) {
        this.loadMoreCalledFlag = loadMoreCalledFlag
    }

    /**
     * Stores feedId exactly as setFeedId does; no listener is attached.
     */
    fun setOnClickListener(feedId: String?) {
        mFeedId = feedId
    }

    /**
     * Affects only later getItemViewType calls, so rows already laid out keep their types until
     * the adapter is notified.
     */
    fun setSearch(search: Boolean) {
        mIsSearch = search
    }

    /**
     * View type numbers passed to RecyclerView. Each must be distinct, and TYPE_UNKNOWN falls
     * through to a bare empty view in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_UNKNOWN = 0
        private const val TYPE_FIRST_PHONE_WITH_IMAGE_ITEM = 30
        private const val TYPE_FIRST_PHONE_WITHOUT_IMAGE_ITEM = 20
        private const val TYPE_MEDIA = 40
        private const val TYPE_ITEM = 10
        private const val TYPE_SEARCH = 50
        private const val TYPE_SEARCH_TAGS = 51
        private const val TYPE_HORIZONTAL_PAGER = 60
        private const val TYPE_FOOTER = 100
        private const val TYPE_SPACE = 110
        private const val TYPE_BLOCK_TITLE = 120
        private const val TYPE_BLOCK_MOST_COMMENTED = 130
        private const val TYPE_BLOCK_MOST_VIEWED = 140

        private const val TYPE_ITEM_TABLET = 150
        private const val TYPE_ITEM_PHOTOBOOK_FLAT_TABLET = 160
        private const val TYPE_ITEM_TABLET_FIRST_BLOCK = 170
        private const val TYPE_ITEM_URGENT = 180
        private const val TYPE_ITEM_PROMO_BANNER = 190

        private val TAG = FeedAdapter::class.java.simpleName
    }
}
