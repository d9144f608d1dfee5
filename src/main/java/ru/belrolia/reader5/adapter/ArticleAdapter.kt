/*
 * Feeds a RecyclerView with the body items of one article. setData copies the given list, turns ad
 * placeholders into ad wrappers and may move the trailing item below the last ad. getItemViewType
 * then maps each item to a view-type number, which onCreateViewHolder turns into a holder and
 * onBindViewHolder fills. The adapter registers itself on the default EventBus when it is built,
 * and close must be called to unregister it, close the closable holders it created and return
 * unshown native ads to the preloader. Bus events replace or rebind single rows, found by article
 * id or by item class, and every bind reports scroll depth to an optional listener.
 */
package ru.belrolia.reader5.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.BaseViewHolder
import com.ClosableHolder
import com.EmptyHolder
import com.ExternalBodyHolder
import com.ExternalStubHolder
import com.HtmlAdsHolder
import com.LayoutIds
import com.LikeDislikeBodyHolder
import com.NativeAdPreloader
import com.PlaybuzzBodyHolder
import com.QuizViewHolder
import com.QuoteBodyHolder
import com.ReactionsBodyHolder
import de.greenrobot.event.EventBus
import kotlin.math.min
import ru.belrolia.inosmi.article.publisher.PublisherViewHolder
import ru.belrolia.reader.R
import ru.belrolia.radioSp21.obsolete.article.ArticleIncisionItemHolder
import ru.belrolia.reader4.data.HtmlAdsWrapper
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.Author
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.Publisher
import ru.belrolia.reader4.data.article.Quiz
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem
import ru.belrolia.reader4.data.article.body.BaseBodyItem
import ru.belrolia.reader4.data.article.body.BodyItem
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem
import ru.belrolia.reader4.data.article.body.EventBodyItem
import ru.belrolia.reader4.data.article.body.ExternalBaseBodyItem
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem
import ru.belrolia.reader4.data.article.body.Incision
import ru.belrolia.reader4.data.article.body.LeadBodyItem
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.data.article.body.Poll
import ru.belrolia.reader4.data.article.body.QuoteItem
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.article.body.SeparatorItem
import ru.belrolia.reader4.data.article.body.SpaceItem
import ru.belrolia.reader4.data.article.body.StubAdsItem
import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader4.data.article.body.TitleItem
import ru.belrolia.reader4.event.IncomeReactionsResult
import ru.belrolia.reader4.event.RebindPollResult
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent
import ru.belrolia.reader4.event.like_dislike.IncomeLikeDislikeResult
import ru.belrolia.reader5.holder.article.ArticleAuthorItemHolder
import ru.belrolia.reader5.holder.article.ArticleBlockTitleItemHolder
import ru.belrolia.reader5.holder.article.ArticleCommentsItemHolder
import ru.belrolia.reader5.holder.article.ArticleDateTimeItemHolder
import ru.belrolia.reader5.holder.article.ArticleEventItemHolder
import ru.belrolia.reader5.holder.article.ArticleExternalGeneralItemHolder
import ru.belrolia.reader5.holder.article.ArticleExternalInstSimpleItemHolder
import ru.belrolia.reader5.holder.article.ArticleExternalTwItemHolder
import ru.belrolia.reader5.holder.article.ArticleExternalVkItemHolder
import ru.belrolia.reader5.holder.article.ArticleGifItemHolder
import ru.belrolia.reader5.holder.article.ArticleHtmlItemHolder
import ru.belrolia.reader5.holder.article.ArticleLeadItemHolder
import ru.belrolia.reader5.holder.article.ArticleMediaItemHolder
import ru.belrolia.reader5.holder.article.ArticlePhotobookItemHolder
import ru.belrolia.reader5.holder.article.ArticlePollItemHolder
import ru.belrolia.reader5.holder.article.ArticleSeparatorItemHolder
import ru.belrolia.reader5.holder.article.ArticleSpaceItemHolder
import ru.belrolia.reader5.holder.article.ArticleTagsItemHolder
import ru.belrolia.reader5.holder.article.ArticleTitleImageItemHolder
import ru.belrolia.reader5.holder.article.ArticleTitleItemHolder
import ru.belrolia.reader5.holder.article.ArticleYoutubeItemHolder
import ru.belrolia.reader5.holder.article.RelatedItemHolder
import ru.belrolia.reader5.holder.news.AdsCardHolder
import ru.belrolia.reader5.holder.news.ListOfArticlesSmallHolder
import ru.belrolia.reader5.util.ScreenDeepViewListener

/**
 * The host activity is used only for the screen width in init and for the night mode in setTheme.
 * The fragment is passed only to the photobook holder, so with the activity-only constructor that
 * holder gets null.
 */
class ArticleAdapter(val parentFragment: Fragment?, private val hostActivity: Activity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The fragment's activity is read once, here, so a fragment that is not yet attached gives a
     * null host, and setTheme then returns at once for the whole life of this adapter.
     */
    constructor(parentFragment: Fragment) : this(parentFragment, parentFragment.activity)

    /** For a screen that shows the body without a fragment (ArticleActivity). */
    constructor(hostActivity: Activity) : this(null, hostActivity)

    /**
     * Filled in onCreateViewHolder with every created holder that implements ClosableHolder, and
     * emptied only by close, so it grows with each holder created, including those made again
     * after setTheme.
     */
    private val mHoldersToClose = arrayListOf<ClosableHolder>()
    /**
     * The rows themselves: the index here is the adapter position. setData fills the list, and the
     * event handlers replace single entries in place, keeping the size.
     */
    private val mFullData = arrayListOf<IBodyItem>()
    private val mHolders = arrayListOf<BaseViewHolder>()
    /**
     * Keyed by each wrapper's hashCode and kept in insertion order. Only native ads actually taken
     * from the preloader are stored; placeholder wrappers made when the preloader had none are
     * not, so clearAds never hands those back.
     */
    private val mYandexAdDatas = linkedMapOf<Int, NativeAdsWrapper>()
    /**
     * The last depth value sent to the listener. A value is sent only when it differs from this
     * one, so binding rows inside the same band sends nothing, while moving to another band sends
     * again, even when going back up.
     */
    var lastParam: String? = null
    /**
     * When this is "quiz", onCreateViewHolder gives every view type except 95 a bare empty view.
     */
    var articleType: String? = null
    /**
     * Handed to the title image holder before each bind; changed only through setSelectedMedia,
     * which rebinds every row.
     */
    private var selectedMediaPos = 0
    /**
     * Used only to size the layout of view type 390 rows; it is 0 when the width could not be
     * read.
     */
    private var mScreenWidth = 0
    private var eventListener: ScreenDeepViewListener? = null
    /**
     * Set when the adapter is attached to a list and used only by setTheme. No detach override
     * clears it.
     */
    private var listView: RecyclerView? = null

    /**
     * Registration makes the onEventMainThread methods below receive bus events. The isRegistered
     * check keeps the same object from being registered twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        try {
            val display = hostActivity!!.getWindowManager().getDefaultDisplay()
            val size = Point()
            // With no display, size stays 0×0, so the width computed below is 0 as well.
            if (display != null) {
                display.getRealSize(size)
            }
            // The smaller side of the real display size, so the value does not change with
            // rotation. A 1080×2340 display gives 1080. If there is no host activity, or the
            // lookup throws, the width stays 0.
            mScreenWidth = min(size.x , size.y)
        } catch (e: Exception) {
        }
    }

    /**
     * Each native ad whose isImpressed is false goes back to the preloader under its own id, so
     * another list can show it. Impressed ones are only dropped. Every entry is removed while
     * iterating, which leaves the map empty.
     */
    private fun clearAds() {
        val i: MutableIterator<MutableMap.MutableEntry<Int, NativeAdsWrapper>> = mYandexAdDatas.entries.iterator()
        while (i.hasNext()) {
            val (_, value) = i.next()
            if (!value.isImpressed)
                NativeAdPreloader.getInstance().returnAd(value.id, value)
            i.remove()
        }
        mYandexAdDatas.clear()
    }

    /**
     * Called on every bind with the bound position. The position is turned into a percentage of
     * the row count and rounded down into a band: below 15 gives nothing; 15, 30 and 60 are lower
     * bounds; 90 or more, and the last row, give "100". The viewtype argument does not affect the
     * result.
     */
    fun checkSendAnalytics(current: Int, viewtype: Int) {
        if (itemCount == 0) {
            return
        }
        var scrollParamsResult: String? = "100"
        // The last row is handled apart because the formula never reaches 100 there: with 5 rows,
        // position 4 gives 80, which would only be "60".
        if (itemCount != current + 1) {
            // Float division, then truncation: 7 rows and position 2 give 100/7×2 = 28.57, so 28,
            // which falls in the "15" band.
            val percentPosition = (100.0f / itemCount * current).toInt()
            // Отслеживание глубины просмотра
            scrollParamsResult = when {
                percentPosition < 15 -> null
                percentPosition < 30 -> "15"
                percentPosition < 60 -> "30"
                percentPosition < 90 -> "60"
                else -> "100"
            }
        }
        // Positions below 15 percent leave both lastParam and the listener untouched.
        if (scrollParamsResult.isNullOrEmpty()) {
            return
        } else {
            if (lastParam != scrollParamsResult) {
                lastParam = scrollParamsResult
                eventListener?.onEvent(scrollParamsResult)
            }
        }
    }

    /**
     * Empties the rows but not the ad map or the closable holders. No notify method is called
     * here, so the caller must tell the list itself.
     */
    fun clearData() {
        mFullData.clear()
        mHolders.clear()
    }

    /**
     * The order is: close the tracked holders, return unshown ads, then leave the bus. After this,
     * init does not run again, so the same adapter gets no further events.
     */
    fun close() {
        mHoldersToClose.forEach {
            it.close()
        }
        mHoldersToClose.clear()
        clearAds()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Only the latest list is kept; setTheme acts on it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        listView = recyclerView
    }

    /**
     * Theme 1 is the dark one: the host screen takes night resources (its manifest entry keeps it
     * from being made again), and when that changes the rows are made again from them, on the
     * list background of those resources.
     */
    fun setTheme(theme: Int) {
        // A plain Activity, or a null host, is not an AppCompatActivity, so nothing happens for
        // those.
        val activity = hostActivity as? AppCompatActivity ?: return
        // The night state is read from the current configuration before the mode is changed, so it
        // describes the resources the rows were built with.
        val wasNight = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Any theme value other than 1 selects day mode.
        activity.delegate.localNightMode = if (theme == 1) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        // Only a real switch rebuilds the rows. For example, a screen in day mode asked for theme
        // 1 does, while theme 0 on that same screen does nothing more.
        if (wasNight != (theme == 1)) {
            listView?.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_background))
            // Setting the same adapter again makes the list call onAttachedToRecyclerView again,
            // so listView still points to it. The holders created afterwards are added to
            // mHoldersToClose next to the old ones.
            listView?.adapter = this
        }
    }

    /**
     * Throws for a position outside 0 until itemCount, like the list it reads.
     */
    fun getItem(position: Int): IBodyItem {
        return mFullData[position]
    }

    override fun getItemCount(): Int {
        return mFullData.size
    }

    /**
     * Equal items give equal ids, since the id is just the item's hashCode widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return mFullData[position].hashCode().toLong()
    }

    /**
     * Most items use their intType as the view type; three intTypes are mapped further from the
     * item's content. Items with intType 20 must be LinkedArticleItem, 330 HeadlineBodyItem and 30
     * BodyItem, or the cast throws.
     */
    override fun getItemViewType(position: Int): Int {
        if (mFullData.isNotEmpty()) {
            val item = mFullData[position]
            // A linked article shown as read-also keeps type 20 (RelatedItemHolder); any other
            // gets 390, the small list card.
            if (item.intType == 20) return if ((item as LinkedArticleItem).isShowReadAlso) 20 else 390
            return if (item.intType == 330) {
                // A headline without a cover gets the plain title row (100); one with a cover gets
                // the title image row (80).
                if ((item as HeadlineBodyItem).cover == null) 100 else 80
            } else if (item.intType == 30) {
                // The first media decides the type: 10 gives 30, 20 or 30 give 110, and 40 gives
                // 120. A null or empty media list, a null first entry or any other type gives 0,
                // which onCreateViewHolder turns into an empty view.
                val medias = (item as BodyItem).medias ?: return 0
                if (medias.isEmpty()) return 0
                val it = medias[0] ?: return 0
                when {
                    (it.type == 10) ->  return 30
                    (it.type == 30) || (it.type == 20) ->  return 110
                    (it.type == 40) ->  return 120
                    else ->  return 0
                }
            } else item.intType
        } else {
            return 0
        }
    }

    /**
     * Returns the position of the first comments item, or -1 when there is none.
     */
    fun getPopularCommentPosition(): Int {
        for (item in mFullData) {
            if (item is CommentsBodyItem) {
                return mFullData.indexOf(item)
            }
        }
        return -1
    }

    fun isQuiz(): Boolean {
        return articleType == "quiz"
    }

    /**
     * The view type is computed again from the position rather than read from the holder. Each
     * branch binds only when both the holder and the item have the expected classes; otherwise the
     * row keeps whatever it showed before. The depth report runs before the bind.
     */
    override fun onBindViewHolder(pHolder: RecyclerView.ViewHolder, position: Int) {
        val item = mFullData[position]
        val viewType = getItemViewType(position)
        checkSendAnalytics(position, viewType)
        when (viewType) {
            10 -> {
                if (pHolder is ArticleHtmlItemHolder && item is BodyItem) {
                    pHolder.onBind(item)
                }
            }
            30 -> {
                if (pHolder is ArticleMediaItemHolder && item is BodyItem) {
                    pHolder.onBind(item, mFullData)
                }
            }
            40, 140 -> {
                if (pHolder is ArticleExternalGeneralItemHolder && item is ExternalBaseBodyItem) {
                    pHolder.onBind(item)
                }
            }
            45 -> {
                if (pHolder is ExternalBodyHolder && item is BodyItem) {
                    pHolder.reset()
                    pHolder.onBind(item)
                }
            }
            50 -> {
                if (pHolder is ArticleExternalTwItemHolder && item is ExternalTwBodyItem) {
                    pHolder.onBind(item)
                }
            }
            60 -> {
                if (pHolder is ArticleExternalInstSimpleItemHolder && item is ExternalInstagramBodyItem) {
                    pHolder.onBind(item)
                }
            }
            70 -> {
                if (pHolder is ArticleYoutubeItemHolder && item is ExternalYoutubeBodyItem) {
                    pHolder.onBind(item)
                }
            }
            80 -> {
                if (pHolder is ArticleTitleImageItemHolder && item is HeadlineBodyItem) {
                    // The selected position must be set before onBind, so this bind already uses
                    // it.
                    pHolder.changeSelectedMediaPos(selectedMediaPos)
                    pHolder.onBind(item, mFullData)
                }
            }
            90 -> {
                if (pHolder is QuoteBodyHolder && item is QuoteItem) {
                    pHolder.bind(item)
                }
            }
            95 -> {
                if (pHolder is QuizViewHolder && item is Quiz) {
                    pHolder.bind(item, mFullData)
                }
            }
            100 -> {
                if (pHolder is ArticleTitleItemHolder && item is HeadlineBodyItem) {
                    pHolder.onBind(item as BaseBodyItem)
                }
            }
            // Types 110 and 420 share one holder class, which is bound from either a BodyItem or
            // an EpisodeBodyItem.
            110, 420 -> {
                if (pHolder is ArticleMediaItemHolder) {
                    if (item is BodyItem) {
                        pHolder.onBind(item, mFullData)
                    } else if (item is EpisodeBodyItem) {
                        pHolder.onBind(item, mFullData)
                    }
                }
            }
            120 -> {
                if (pHolder is ArticleGifItemHolder && item is BodyItem) {
                    pHolder.onBind(item)
                }
            }
            130 -> {
                if (pHolder is PlaybuzzBodyHolder && item is ExternalPlaybuzzBodyItem) {
                    pHolder.bind(item)
                }
            }
            270 -> {
                if (pHolder is ArticleExternalVkItemHolder && item is ExternalVkBodyItem) {
                    pHolder.onBind(item)
                }
            }
            160 -> {
                if (pHolder is ArticleSpaceItemHolder && item is SpaceItem) {
                    pHolder.onBind(item)
                }
            }
            170 -> {
                if (pHolder is ArticleBlockTitleItemHolder && item is TitleItem) {
                    pHolder.onBind(item)
                }
            }
            180 -> {
                if (pHolder is ArticleSeparatorItemHolder && item is SeparatorItem) {
                    pHolder.onBind(item)
                }
            }
            190 -> {
                if (pHolder is LikeDislikeBodyHolder && item is LikeDislikeBodyItem) {
                    pHolder.bind(item)
                }
            }
            // Both ad types use the same holder, which also gets the row position.
            230, 240 -> {
                if (pHolder is AdsCardHolder && item is NativeAdsWrapper) {
                    pHolder.onBind(item, position)
                }
            }
            250 -> {
                if (pHolder is ExternalStubHolder && item is ExternalStubBodyItem) {
                    pHolder.bind(item)
                }
            }
            260 -> {
                if (pHolder is HtmlAdsHolder && item is HtmlAdsWrapper) {
                    pHolder.bind(item)
                }
            }
            280 -> {
                if (pHolder is ArticlePollItemHolder && item is Poll) {
                    pHolder.onBind(item)
                }
            }
            290 -> {
                // Here the item is cast without a check, so for view type 290 it must be an
                // Incision, or the cast throws. The same holds for types 410, 350, 390, 20 and 440
                // below.
                if (pHolder is ArticleIncisionItemHolder) {
                    pHolder.bind(item as Incision)
                }
            }
            300 -> {
                if (pHolder is ArticleEventItemHolder && item is EventBodyItem) {
                    pHolder.onBind(item)
                }
            }
            310, 320 -> {
                if (pHolder is ArticleDateTimeItemHolder && item is DateTimeBodyItem) {
                    pHolder.onBind(item)
                }
            }
            410 -> {
                if (pHolder is ArticlePhotobookItemHolder) {
                    pHolder.onBind(item as ArticlePhotobookItem)
                }
            }
            340 -> {
                if (pHolder is ArticleLeadItemHolder && item is LeadBodyItem) {
                    pHolder.onBind(item)
                }
            }
            350 -> {
                if (pHolder is ArticleAuthorItemHolder) {
                    pHolder.onBind(item as Author)
                }
            }
            360 -> {
                if (pHolder is ArticleTagsItemHolder && item is TagsBodyItem) {
                    pHolder.onBind(item)
                }
            }
            370 -> {
                if (pHolder is ReactionsBodyHolder && item is ReactionsBodyItem) {
                    pHolder.bind(item)
                }
            }
            400 -> {
                if (pHolder is ArticleCommentsItemHolder && item is CommentsBodyItem) {
                    pHolder.onBind(item)
                }
            }
            390 -> {
                if (pHolder is ListOfArticlesSmallHolder) {
                    val listOfArticlesSmallHolder = pHolder
                    // The layout is sized from mScreenWidth on every bind, so when the width is
                    // unknown it is sized from 0.
                    ListOfArticlesSmallHolder.setupLayoutParamsForItemTabletList(listOfArticlesSmallHolder.mainLayout , mScreenWidth)
                    listOfArticlesSmallHolder.onBind(item as LinkedArticleItem)
                    // This replaces the listener set in onCreateViewHolder with one that uses the
                    // row's own context, and reads linkedArticle only at click time.
                    listOfArticlesSmallHolder.itemView.setOnClickListener { RelatedItemHolder.onClick(listOfArticlesSmallHolder.linkedArticle, it.context) }
                }
            }
            20 -> {
                if (pHolder is RelatedItemHolder) {
                    pHolder.onBind(item as LinkedArticleItem)
                }
            }
            440 -> {
                if (pHolder is PublisherViewHolder) {
                    pHolder.onBind(item as Publisher)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each branch inflates a layout with the list as parent but without attaching it, since the
     * list adds the view itself. Unknown types, 0 included, get a bare empty view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // In a quiz article only the quiz row (95) gets real content; every other row is an empty
        // view.
        if (isQuiz() && (viewType != 95)) {
            holder = EmptyHolder(View(parent.context))
        } else when (viewType) {
            100 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_best_first, parent, false)
                holder = ArticleTitleItemHolder(view)
            }
            180 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.inosmi_article_item_body_separator, parent, false)
                holder = ArticleSeparatorItemHolder(view)
            }
            10 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_html, parent, false)
                holder = ArticleHtmlItemHolder(view)
            }

            90 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_quote, parent, false)
                holder = QuoteBodyHolder(view)
            }
            95 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_best_quiz_stub, parent, false)
                holder = QuizViewHolder(view)
            }
            45 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_external, parent, false)
                holder = ExternalBodyHolder(view)
            }
            50 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_external_tw_body, parent, false)
                holder = ArticleExternalTwItemHolder(view)
            }
            340 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.inosmi_article_lead_item_body_html, parent, false)
                holder = ArticleLeadItemHolder(view)
            }
            310, 320 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_date_time, parent, false)
                holder = ArticleDateTimeItemHolder(view)
            }
            110, 420 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_audio_video, parent, false)
                holder = ArticleMediaItemHolder(view)
            }
            140, 40 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_external_general_body, parent, false)
                holder = ArticleExternalGeneralItemHolder(view)
            }
            30 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_media, parent, false)
                holder = ArticleMediaItemHolder(view, true)
            }
            170 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_best_block_title, parent, false)
                holder = ArticleBlockTitleItemHolder(view)
            }
            160 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_space_bottom_best, parent, false)
                holder = ArticleSpaceItemHolder(view)
            }
            300 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_event, parent, false)
                holder = ArticleEventItemHolder(view)
            }
            290 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_sp21_incision_card, parent, false)
                holder = ArticleIncisionItemHolder(view)
                // Called once, when the holder is created, so the limit stays in force across
                // later binds.
                holder.limitDescriptionLines()
            }
            130 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_external_playbuzz_body, parent, false)
                holder = PlaybuzzBodyHolder(view)
            }
            120 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_gif, parent, false)
                holder = ArticleGifItemHolder(view)
            }
            270 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_external_vk_body, parent, false)
                holder = ArticleExternalVkItemHolder(view)
            }
            70 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_youtube, parent, false)
                holder = ArticleYoutubeItemHolder(view)
            }
            190 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_like_dislike, parent, false)
                holder = LikeDislikeBodyHolder(view)
            }
            370 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_radio_sp21_reactions, parent, false)
                holder = ReactionsBodyHolder(view)
            }
            80 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_best_first_media, parent, false)
                holder = ArticleTitleImageItemHolder(view)
            }
            400 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_comments_wrapper, parent, false)
                holder = ArticleCommentsItemHolder(view)
            }
            390 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_list_of_articles_small, parent, false)
                val listHolder = ListOfArticlesSmallHolder(view)
                holder = listHolder
                // This listener uses the list's context; onBindViewHolder replaces it on every
                // bind of this type.
                listHolder.itemView.setOnClickListener {
                    RelatedItemHolder.onClick(listHolder.linkedArticle, parent.context)
                }
            }
            20 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_best_related, parent, false)
                holder = RelatedItemHolder(view)
            }
            60 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_external_inst_simple_body, parent, false)
                holder = ArticleExternalInstSimpleItemHolder(view)
            }
            230, 240 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_news_adapter_ads, parent, false)
                holder = AdsCardHolder(view)
                // Both flags are set once, at creation, and stay set while the holder is reused
                // for types 230 and 240.
                val yandexAdsCardHolder = (holder as AdsCardHolder)
                yandexAdsCardHolder.inArticle = true
                yandexAdsCardHolder.setForListMode(parent.context)
            }
            250 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_external_stub, parent, false)
                holder = ExternalStubHolder(view)
            }
            260 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_html_ad_best, parent, false)
                holder = HtmlAdsHolder(view)
            }
            350 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.inosmi_article_item_body_author, parent, false)
                holder = ArticleAuthorItemHolder(view)
            }
            360 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_tags, parent, false)
                holder = ArticleTagsItemHolder(view)
            }
            280 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_poll, parent, false)
                holder = ArticlePollItemHolder(view)
            }
            410 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_body_article_photobook, parent, false)
                holder = ArticlePhotobookItemHolder(view, parentFragment)
            }
            440 -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.inosmi_article_item_publisher, parent, false)
                holder = PublisherViewHolder(view)
            }
            else -> {
                holder = EmptyHolder(View(parent.context))
            }
        }
        // Only holders that implement ClosableHolder are tracked, so close can reach them later.
        if (holder is ClosableHolder) {
            mHoldersToClose.add(holder)
        }
        // Every branch above assigns holder, so it is never null here.
        return holder!!
    }

    /**
     * The first like/dislike item whose articleId matches the event's, ignoring case, is replaced
     * by the event's item and only that row is rebound. An event whose articleId is null matches
     * nothing. For a non-null event id, each like/dislike item met before a match must have a
     * non-null articleId, or the !! throws.
     */
    fun onEventMainThread(event: IncomeLikeDislikeResult) {
        val size = mFullData.size
        var found = false
        var position = -1
        for (i in 0 until size) {
            val item = mFullData[i]
            if (item is LikeDislikeBodyItem &&
                    event.likeDislikeBodyItem.articleId != null &&
                    event.likeDislikeBodyItem.articleId!!.equals(item.articleId!!, true)) {
                mFullData[i] = event.likeDislikeBodyItem
                found = true
                position = i
                break
            }
        }
        if (found) {
            notifyItemChanged(position)
        }
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. Ad
     * placeholders are replaced walking backwards, so the last placeholder becomes the HTML ad and
     * each earlier one becomes a native ad. For example, placeholders at 3, 8 and 12 give an HTML
     * ad at 12 and native ads at 8 and 3.
     */
    fun setData(pDataList: ArrayList<IBodyItem>) {
        mFullData.clear()
        mFullData.addAll(pDataList)
        var addedAdPosition = -1
        // Последняя заглушка в списке становится HTML-рекламой, остальные - нативной
        for (i in mFullData.size - 1 downTo 0) {
            if (mFullData[i] is StubAdsItem) {
                if (addedAdPosition == -1) {
                    val htmlWrapper = HtmlAdsWrapper("YANDEX_HTML_AD_BLOCK_ID")
                    mFullData[i] = htmlWrapper
                    addedAdPosition = i
                } else {
                    // When the preloader has no ad left, a wrapper with null contents and the
                    // current time stands in the row, so the row count does not change.
                    val yandexAdDataWrapper = NativeAdPreloader.getInstance().takeAd("YANDEX_NATIVE_AD_BLOCK_ID")
                    if (yandexAdDataWrapper != null) {
                        mYandexAdDatas[yandexAdDataWrapper.hashCode()] = yandexAdDataWrapper
                        mFullData[i] = yandexAdDataWrapper
                    } else {
                        val yandexAdDataWrapperDummy = NativeAdsWrapper("YANDEX_NATIVE_AD_BLOCK_ID", null, null, System.currentTimeMillis())
                        mFullData[i] = yandexAdDataWrapperDummy
                    }
                }
            }
        }


        // Only when an HTML ad was placed and the last item has intType 370 is that item moved to
        // sit right after the ad, with a new separator between them. For example, 15 rows, ad at
        // 10: the last item is removed, the separator goes to 11 and the item to 12, and rows 11
        // to 13 shift to 13 to 15. The moved item is the last row and the ad comes before it, so
        // both inserts stay in range.
        if (mFullData.isNotEmpty()) {
            if (addedAdPosition != -1) {
                val pollTag = mFullData[mFullData.size - 1]
                if (pollTag.intType == 370) {
                    mFullData.remove(pollTag)
                    val separator = SeparatorItem()
                    mFullData.add(addedAdPosition + 1, separator)
                    mFullData.add(addedAdPosition + 2, pollTag)
                }
            }
        }
        // A full refresh is needed, because the replacements and the move change the types and
        // positions of many rows.
        notifyDataSetChanged()
    }

    fun setScreenDeepEventListener(eventListener: ScreenDeepViewListener?) {
        this.eventListener = eventListener
    }

    /**
     * A full rebind is what carries the new position to the title image row, since only
     * onBindViewHolder hands it over.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedMedia(mediaPos: Int) {
        selectedMediaPos = mediaPos
        notifyDataSetChanged()
    }

    /**
     * Works like the like/dislike handler: the first reactions item whose articleId matches,
     * ignoring case, is replaced by the event's item and only that row is rebound. No match means
     * no change.
     */
    fun onEventMainThread(event: IncomeReactionsResult) {
        val size = mFullData.size
        var found = false
        var position = -1
        for (i in 0 until size) {
            val item = mFullData[i]
            if (item is ReactionsBodyItem && event.reactionsBodyItem.articleId.equals(item.articleId, true)) {
                mFullData[i] = event.reactionsBodyItem
                found = true
                position = i
                break
            }
        }
        if (found) {
            notifyItemChanged(position)
        }
    }

    /**
     * The list is not changed. The first tags row is only rebound so its holder reads the pinned
     * state again; without a tags item nothing happens.
     */
    fun onEventMainThread(pinnedTagsEvent: UpdatePinnedTagsEvent) {
        var position = -1
        for (item in mFullData) {
            if (item is TagsBodyItem) {
                position = mFullData.indexOf(item)
                break
            }
        }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * Every row is rebound, since the event does not say which poll changed.
     */
    fun onEventMainThread(event: RebindPollResult) {
        notifyDataSetChanged()
    }
}
