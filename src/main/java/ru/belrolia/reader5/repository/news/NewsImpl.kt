/*
 * Loads the article list of one news feed and delivers it to a caller's callback as a placeholder
 * LOADING state, a LOADED model or a failure. getNewsModels is the entry point: it first clears
 * caches if a reset was requested, then works on an IO coroutine. The favorites feed is read from
 * a stored bundle. Any other feed gets its tabs from its section. On a first page, each "articles"
 * block is downloaded, stored through ApiEngineHelper.updateBlock and read back as a bundle. Those
 * bundles pass through insertPublisherAndParseExtra, insertAds and processArticles. A next page
 * refetches only the block named by the NextPageItem remembered for that feed. The maps
 * nextPageItems and lastResult are shared between coroutines and guarded by one mutex; lastResult
 * supplies the model shown in later failure callbacks.
 */
package ru.belrolia.reader5.repository.news

import android.text.TextUtils
import com.AuthHelper
import com.DeviceTypeUtils
import com.ExtraJsonParser
import kotlinx.coroutines.Dispatchers
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.NativeAdsWrapper
import ru.belrolia.reader4.data.article.ArticleBundle
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.article.NextPageItem
import ru.belrolia.reader4.data.article.Publisher
import ru.belrolia.reader4.data.hs.Block
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.data.hs.Section
import ru.belrolia.reader4.event.favorite.FavoriteBundle
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader4.util.parse.PublisherDeserializer
import ru.belrolia.reader4.util.parse.RuntimeTypeAdapterFactory
import ru.belrolia.reader5.data.ITopTab
import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.reader5.data.TopTabItem
import ru.belrolia.reader5.data.news.NewsDownloadItemModel
import ru.belrolia.reader5.data.news.NewsModel
import ru.belrolia.reader5.data.search.TagsSearchCache
import ru.belrolia.reader5.util.NewsAdapterAdsCache
import ru.belrolia.reader5.util.StubDataGenerator
import ru.belrolia.riadata.core.model.IArticle

/**
 * Repository whose only public entry is getNewsModels; each instance keeps its own per-feed
 * caches, while the reset flag in the companion is shared by all instances.
 */
class NewsImpl : INewsRepository {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope and the other
     * loads running in it.
     */
    private val job = SupervisorJob()
    /**
     * Default is only the base dispatcher; every launch below picks IO for loading or Main for
     * callbacks explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)

    // One mutex for all execution flows
    private val mutex = Mutex()

    /**
     * Last NextPageItem seen per feed id, written by processArticles and read when a next page is
     * requested. An entry is replaced only when a new result contains a NextPageItem, so otherwise
     * the old one stays until clearCache.
     */
    private val nextPageItems = HashMap<String, NextPageItem>()

    /**
     * Last model delivered as LOADED per feed id; the next-page failure paths send it back so the
     * caller keeps its previous list.
     */
    private val lastResult = HashMap<String, NewsModel>()

    /**
     * Blocks the calling thread until the mutex is free, then empties both maps and the
     * ApiEngineHelper article cache. The shared flag is reset after the lock is released.
     */
    private fun clearCache() {
        runBlocking {
            mutex.withLock {
                lastResult.clear()
                nextPageItems.clear()
                ApiEngineHelper.getInstance().clearArticlesCache(ReaderApp.getAppContext())
            }
            haveToResetCache = false
        }
    }

    /**
     * Rebuilds the list in place with ad items so the caller's reference sees the result. On a
     * phone an ad goes before every item whose index is a multiple of 6, and never before index 0.
     * For 13 items, item 6 moves to position 7 and item 12 moves to position 14, with ads at
     * positions 6 and 13. On a tablet, indexes that are multiples of 18 use the other ad
     * configuration instead.
     */
    private fun insertAds(feedId: String, list: ArrayList<IArticle>, isTabletDevice: Boolean) {
        val listWithAds = arrayListOf<IArticle>()
        val listSize = list.size
        for (i in 0 until listSize) {
            if (i == 0) {
                listWithAds.add(list[i])
            } else {
                if (isTabletDevice && i % 18 == 0) {
                    // nextId is the 1-based position the ad is about to take. After the add,
                    // listWithAds.size equals that same value, so the lookup and the store use one
                    // key, e.g. 7 for the ad placed before item 6.
                    val nextId = listWithAds.size + 1
                    val ad = NewsAdapterAdsCache.getListAdsData(feedId, nextId)
                    // An ad is stored only when none was cached for this position, so a later call
                    // with the same layout reuses the same ad object until the feed's ads are
                    // cleared.
                    val addToCache = ad == null
                    val adView = ad ?: NativeAdsWrapper(
                        "R-M-XXXXXX-5",
                        null,
                        null,
                        System.currentTimeMillis()
                    )
                    adView.setFeedId(feedId)
                    listWithAds.add(adView)
                    if (addToCache) {
                        NewsAdapterAdsCache.addListAdsData(feedId, listWithAds.size, adView)
                    }
                    listWithAds.add(list[i])
                    // Skips the multiple-of-6 branch, since every multiple of 18 is also a
                    // multiple of 6 and would otherwise get a second ad.
                    continue
                }
                if (i % 6 == 0) {
                    val nextId = listWithAds.size + 1
                    val ad = NewsAdapterAdsCache.getListAdsData(feedId, nextId)
                    val addToCache = ad == null
                    val adView = ad ?: NativeAdsWrapper(
                        "R-M-XXXXXX-1",
                        null,
                        null,
                        System.currentTimeMillis()
                    )
                    adView.setFeedId(feedId)
                    listWithAds.add(adView)
                    if (addToCache) {
                        NewsAdapterAdsCache.addListAdsData(feedId, listWithAds.size, adView)
                    }
                }
                listWithAds.add(list[i])
            }
        }
        list.clear()
        list.addAll(listWithAds)
    }

    /**
     * Touches only ArticleShort items. It sets the important flag from the extra JSON when extras
     * are present. It then parses the publisher JSON string with the given Gson; a parse exception
     * is swallowed and that article keeps no publisher set.
     */
    private fun insertPublisherAndParseExtra(gson: Gson, list: ArrayList<IArticle>) {
        var pubObj: Publisher?
        val listSize = list.size
        for (i in 0 until listSize) {
            val itemNews = list[i]
            if (itemNews is ArticleShort) {
                val extras = itemNews.getExtra()
                if (extras != null) {
                    itemNews.setImportant(ExtraJsonParser.isImportant(extras))
                }
                itemNews.getPublisherStr()?.let {
                    try {
                        pubObj = gson.fromJson(it, Publisher::class.java)
                        itemNews.setPublisher(pubObj)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Appends the usable items of the bundle to the list it is given, so the caller's list is
     * filled too. A NextPageItem becomes a download-more row and is remembered for the feed. Ads
     * and block titles pass through unchanged. An ArticleShort is kept only with a non-empty id,
     * title and url, and any other item type is dropped.
     */
    private suspend fun processArticles(
        feed: Feed,
        articleBundle: ArticleBundle,
        titleToolbar: String?,
        selectedTab: ITopTab?,
        tabs: List<ITopTab>,
        articles: MutableList<IArticle>,
        addPinnedCard: Boolean,
    ): NewsModel {
        for (item in articleBundle.getList()) {
            if (item is NextPageItem) {

                mutex.withLock {
                    nextPageItems[feed.getId()] = item
                }
                // The row carries the feed id plus the NextPageItem's hashCode as its identifier.
                articles.add(NewsDownloadItemModel(feed.getId(), item.hashCode()))
            } else if (item is NativeAdsWrapper) {
                articles.add(item)
            } else if (item is NewsBlockTitleItem) {
                articles.add(item)
            } else if (item is ArticleShort) {
                if (!item.getId().isNullOrEmpty() && !item.getTitle().isNullOrEmpty() && !item.getUrl()
                        .isNullOrEmpty() && !item.getUrl().isNullOrEmpty()
                ) {
                    articles.add(item)
                }
            }
        }

        // The pinned-tags card goes at index 1, after the first item, e.g. [A, B] becomes [A,
        // pinned, B]. It is skipped for an empty list, or when the cache has no tags body.
        if (addPinnedCard) {
            val pinnedTags = TagsSearchCache.getPinnedTags()
            if (pinnedTags.getTagsBodyItem() != null && articles.isNotEmpty()) {
                articles.add(1, pinnedTags)
            }
        }

        return NewsModel(feed, titleToolbar, selectedTab, tabs, articles)
    }

    /**
     * The comparison is case-sensitive, so any other display type, or null, clears both flags.
     * Every ArticleShort of the block's bundle is marked the same way.
     */
    private fun processPopular(displayType: String?, articleBundle: ArticleBundle) {
        val isMostViewed = "default-views".equals(displayType, false)
        val isMostCommented = "default-comments".equals(displayType, false)
        for (item in articleBundle.getList()) {
            if (item is ArticleShort) {
                item.setMostCommented(isMostCommented)
                item.setMostViewed(isMostViewed)
            }
        }
    }

    /**
     * Stores the model before posting LOADED, so a next-page failure arriving later can fall back
     * to it. The Main launch is not awaited.
     */
    private suspend fun sendPositiveCallback(
        model: NewsModel,
        feedId: String,
        callback: ICallbackNewsRepository
    ) {
        mutex.withLock {
            lastResult[feedId] = model
        }
        scope.launch(Dispatchers.Main) { // send positive event
            callback.onResponse(LoadingState.LOADED, model)
        }
    }

    /**
     * runBlocking waits only for an optional cache reset and for launching the work. The launch
     * targets the class scope, not the runBlocking scope, so this call returns without waiting for
     * any network request.
     */
    override fun getNewsModels(
        feedId: String, isNextPage: Boolean, hasPinnedTags: Boolean,
        callback: ICallbackNewsRepository
    ) {
        runBlocking { // resets the cache before the loading is started
            if (haveToResetCache) {
                clearCache()
            }

            scope.launch(Dispatchers.IO) {
                // Matched case-insensitively; favorites ignore isNextPage and get no tabs, ads,
                // publisher parsing or filtering, and the stored list is passed as is.
                if (FAVORITES_ID.equals(feedId, true)) {
                    val favoriteBundle =
                        ApiEngineHelper.getInstance()
                            .loadBundle(ReaderApp.getAppContext(), FavoriteBundle()) as? FavoriteBundle
                    if (favoriteBundle != null) {
                        val feed = Feed()
                        feed.setId(FAVORITES_ID)
                        val tabs = arrayListOf<ITopTab>()
                        val newArticlesModel = NewsModel(
                            feed, null,
                            null, tabs, favoriteBundle.getList()
                        )
                        sendPositiveCallback(newArticlesModel, feedId, callback)
                    } else {
                        // A missing favorites bundle is reported with the same "an article source
                        // is empty" message as a missing article source.
                        scope.launch(Dispatchers.Main) {
                            val exception = RuntimeException("an article source is empty")
                            val newsModel = NewsModel(null, null, null, ArrayList(), ArrayList())
                            callback.onFailure(
                                LoadingState.error(exception.message), newsModel, exception
                            )
                        }
                    }
                } else {
                    var selectedTab: ITopTab? = null
                    val resultTabs = mutableListOf<ITopTab>()
                    val resultArticles = arrayListOf<IArticle>()

                    var section: Section? = null
                    // Looks up the feed together with its section. Each feed of that section
                    // becomes a tab, and the tab whose feed id equals feedId (case-sensitive) is
                    // selected. A section without an id throws at the !! below.
                    val sectionTops = AuthHelper.findSectionWithFeed(feedId, CARD_SECTION_ID)
                    if (sectionTops != null) {
                        section = sectionTops.section
                        if (section != null && section.getFeeds() != null) {
                            val feeds = section.getFeeds()!!
                            for (feed in feeds) {
                                val topTabItem = TopTabItem(section.getId()!!, feed.getId(), feed.getTitle())
                                resultTabs.add(topTabItem)
                                if (feed.getId().equals(feedId, false)) {
                                    selectedTab = topTabItem
                                }
                            }
                        }
                    }

                    // The toolbar shows the section title except for the main-list section
                    // (case-insensitive). When no section was found the title is null either way.
                    val titleToolbar: String? =
                        if (!MAIN_LIST_SECTION_ID.equals(sectionTops?.section?.getId(), true)) {
                            sectionTops?.section?.getTitle()
                        } else {
                            null
                        }

                    // For a first page, stub cards are sent at once as LOADING; this call runs
                    // directly on the IO coroutine, not on Main. The feed's cached ads are dropped
                    // so insertAds creates new ones.
                    if (!isNextPage) {
                        val cachedCards = StubDataGenerator.getInstance().generateListMode()
                        val cardsModel = NewsModel(null, titleToolbar, selectedTab, resultTabs, cachedCards)
                        callback.onResponse(LoadingState.LOADING, cardsModel)
                        // Clear cached ads of the feed
                        NewsAdapterAdsCache.clearListAdsData(feedId)
                    }

                    var feed = sectionTops?.feed

                    // A feed found this way, outside any section, leaves the tabs empty and no tab
                    // selected.
                    if (feed == null) {
                        AuthHelper.refresh()
                        feed = AuthHelper.getFeed(feedId)
                    }

                    val finalFeed = feed

                    // Failures before any download report the tabs gathered so far and an empty
                    // article list.
                    if (finalFeed == null) {
                        scope.launch(Dispatchers.Main) {
                            val exception =
                                RuntimeException("the feed with id:[" + feedId + "] wasn't found")
                            val newsModel = NewsModel(
                                null,
                                titleToolbar,
                                selectedTab,
                                resultTabs,
                                resultArticles
                            )
                            callback.onFailure(
                                LoadingState.error(exception.message), newsModel, exception
                            )
                        }
                        return@launch
                    }

                    // Base source that every block URL below is built from.
                    val articleSource = AuthHelper.getArticleSource(40)
                    val isSourceEmpty = TextUtils.isEmpty(articleSource)

                    if (isSourceEmpty) {
                        "article source from hs: $articleSource"
                        scope.launch(Dispatchers.Main) {
                            val exception = RuntimeException("an article source is empty")
                            val newsModel = NewsModel(
                                null,
                                titleToolbar,
                                selectedTab,
                                resultTabs,
                                resultArticles
                            )
                            callback.onFailure(
                                LoadingState.error(exception.message), newsModel, exception
                            )
                        }
                        return@launch
                    }

                    val userAgent = WebUtil.getCheckedUserAgentValue(
                        ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getAppContext())
                    )

                    // Set only in the next-page branch, while the mutex is held.
                    var articlesUrl: String? = null
                    var complexId: String? = null

                    if (!isNextPage) {
                        var url: String?
                        val articleBundle = ArticleBundle(feedId)
                        var articlesJson: String

                        // This Gson setup is used only for parsing publisher strings in
                        // insertPublisherAndParseExtra.
                        val gsonBuilder = GsonBuilder()
                        gsonBuilder.setPrettyPrinting()
                        gsonBuilder.registerTypeAdapterFactory(
                            RuntimeTypeAdapterFactory.of(Publisher::class.java)
                        )
                        gsonBuilder.registerTypeAdapter(Publisher::class.java, PublisherDeserializer())
                        val gson = gsonBuilder.create()

                        // Only blocks whose content type is "articles" (case-insensitive) are
                        // loaded. If the block's complex id yields no URL, one is built from the
                        // block's query arguments.
                        for (block in finalFeed.getBlocks()) {
                            if (!"articles".equals(block.getContentType(), true)) {
                                continue
                            }
                            url = ApiEngineHelper.getInstance().getArticlesUrl(articleSource!!, block.getComplexId())
                            if (TextUtils.isEmpty(url)) {
                                url = ApiEngineHelper.getInstance().getPreparedUrl(
                                    articleSource,
                                    block.getDataUrlQueryArgs().getNames(),
                                    block.getDataUrlQueryArgs().getValues()
                                )
                            }
                            val result = NetworkWrapper.getArticlesResult(url!!, userAgent)
                            val isOk = NetworkHelper.isSuccessful(result.responseCode)
                            // On a successful response the JSON is stored through updateBlock. On
                            // failure nothing is stored, but the block is still read back below,
                            // so a failed request alone does not drop the block.
                            if (isOk) {
                                articlesJson = result.result
                                // This branch runs only for a first page, so the value is 1 here;
                                // the next-page path passes 3.
                                val rtaStatus = if (isNextPage) 3 else 1
                                val updResult = ApiEngineHelper.getInstance().updateBlock(
                                    block.getComplexId(),
                                    block.getSectionId(),
                                    block.getFeedId(),
                                    block.getId(),
                                    block.getIntSortBy(),
                                    block.getSortDir(),
                                    block.getLimit(),
                                    block.getTitle(),
                                    articlesJson,
                                    rtaStatus
                                )
                                "updated block:" + block.getComplexId() + " with result:" + updResult
                            }
                            val model = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId())
                            // Blocks that yield no articles are skipped entirely, including their
                            // title header.
                            if (model == null || model.getList() == null || model.getList().isEmpty()) {
                                continue
                            }
                            // In the popular feed each block's articles get its view or comment
                            // flags and are preceded by the block title, when the title is
                            // present.
                            if (POPULAR_ID.equals(feedId, false)) {
                                val displayType = block.getStyle()?.getDisplayType()
                                processPopular(displayType, model)
                                val title = block.getTitle()
                                if (!title.isNullOrEmpty()) {
                                    articleBundle.getList().add(NewsBlockTitleItem(title))
                                }
                            }
                            articleBundle.getList().addAll(model.getList())
                        }
                        // Ad positions are counted on the unfiltered list. Items later dropped by
                        // processArticles therefore shift the visible spacing between ads.
                        insertPublisherAndParseExtra(gson, articleBundle.getList())
                        insertAds(feedId, articleBundle.getList(), DeviceTypeUtils.isTablet())
                        val newArticlesModel = processArticles(
                            finalFeed,
                            articleBundle,
                            titleToolbar,
                            selectedTab,
                            resultTabs,
                            resultArticles,
                            hasPinnedTags
                        )
                        sendPositiveCallback(newArticlesModel, feedId, callback)
                    } else { // it's second or more page
                        // The stored NextPageItem gives both the next-page URL and the complex id
                        // of the block to refetch.
                        mutex.withLock {
                            val nextPageItem = nextPageItems[feedId]
                            if (nextPageItem != null) {
                                articlesUrl = ApiEngineHelper.getInstance()
                                    .getNextPageUrl(articleSource!!, nextPageItem.getComplexId())
                                complexId = nextPageItem.getComplexId()
                            }
                        }
                        // With no stored NextPageItem there is no block to page, so the last
                        // delivered model is returned with the failure.
                        if (TextUtils.isEmpty(complexId)) {
                            scope.launch(Dispatchers.Main) {
                                val exception = RuntimeException("no complex  id")
                                val lastNewsModel =
                                    mutex.withLock { lastResult[feedId] } ?: NewsModel(
                                        null,
                                        titleToolbar,
                                        selectedTab,
                                        resultTabs,
                                        resultArticles
                                    )
                                callback.onFailure(
                                    LoadingState.error(exception.message), lastNewsModel, exception
                                )
                            }
                            return@launch
                        }
                        var nextBlock: Block? = null
                        // The block is matched by complex id case-insensitively; if several match,
                        // the last one wins.
                        for (block in finalFeed.getBlocks()) {
                            if (block != null && complexId.equals(block.getComplexId(), true)) {
                                nextBlock = block
                            }
                        }


                        if (nextBlock == null) {
                            "updated block:" + complexId + " is not found:"
                            scope.launch(Dispatchers.Main) {
                                val exception =
                                    RuntimeException("updated block:" + complexId + " is not found")
                                val lastNewsModel =
                                    mutex.withLock { lastResult[feedId] } ?: NewsModel(
                                        null,
                                        titleToolbar,
                                        selectedTab,
                                        resultTabs,
                                        resultArticles
                                    )
                                callback.onFailure(
                                    LoadingState.error(exception.message), lastNewsModel, exception
                                )
                            }
                            return@launch
                        }


                        if (TextUtils.isEmpty(articlesUrl)) {
                            scope.launch(Dispatchers.Main) {
                                val exception = RuntimeException("url is empty")
                                val lastNewsModel =
                                    mutex.withLock { lastResult[feedId] } ?: NewsModel(
                                        null,
                                        titleToolbar,
                                        selectedTab,
                                        resultTabs,
                                        resultArticles
                                    )
                                callback.onFailure(
                                    LoadingState.error(exception.message), lastNewsModel, exception
                                )
                            }
                            return@launch
                        }

                        // A successful page is stored with status 3. A failed request stores
                        // nothing, but the list is still rebuilt below from what the blocks
                        // return.
                        val oResult = NetworkWrapper.getArticlesResult(articlesUrl!!, userAgent)
                        if (NetworkHelper.isSuccessful(oResult.responseCode)) {
                            val status = ApiEngineHelper.getInstance().updateBlock(
                                nextBlock.getComplexId(),
                                nextBlock.getSectionId(),
                                nextBlock.getFeedId(),
                                nextBlock.getId(),
                                nextBlock.getIntSortBy(),
                                nextBlock.getSortDir(),
                                nextBlock.getLimit(),
                                nextBlock.getTitle(),
                                oResult.result,
                                3
                            )
                            "updated block:" + nextBlock.getComplexId() + " with result:" + status
                        }

                        // The delivered model is assembled from all article blocks of the feed,
                        // not from the downloaded page alone, using the same steps as the
                        // first-page path.
                        val newArticleBunlde = ArticleBundle(feedId)
                        for (block in finalFeed.getBlocks()) {
                            if (!"articles".equals(block.getContentType(), true)) {
                                continue
                            }
                            val model = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId())
                            if (model == null || model.getList() == null || model.getList().isEmpty()) {
                                continue
                            }
                            if (POPULAR_ID.equals(feedId, false)) {
                                val displayType = block.getStyle()?.getDisplayType()
                                processPopular(displayType, model)
                                val title = block.getTitle()
                                if (!title.isNullOrEmpty()) {
                                    newArticleBunlde.getList().add(NewsBlockTitleItem(title))
                                }
                            }
                            newArticleBunlde.getList().addAll(model.getList())
                        }
                        val gsonBuilder = GsonBuilder()
                        gsonBuilder.setPrettyPrinting()
                        gsonBuilder.registerTypeAdapterFactory(
                            RuntimeTypeAdapterFactory.of(
                                Publisher::class.java
                            )
                        )
                        gsonBuilder.registerTypeAdapter(Publisher::class.java, PublisherDeserializer())
                        val gson = gsonBuilder.create()
                        val newSet = newArticleBunlde.getList()
                        insertPublisherAndParseExtra(gson, newSet)
                        insertAds(feedId, newSet, DeviceTypeUtils.isTablet())
                        // resultArticles is still empty here, so the model contains only the
                        // rebuilt list, plus the pinned card again when requested.
                        val newArticlesModel = processArticles(
                            finalFeed,
                            newArticleBunlde,
                            titleToolbar,
                            selectedTab,
                            resultTabs,
                            resultArticles,
                            hasPinnedTags
                        )
                        sendPositiveCallback(newArticlesModel, feedId, callback)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Shared by all instances: needResetCache sets it, and the next getNewsModels call on any
         * instance clears caches and resets it.
         */
        private var haveToResetCache = false

        const val FAVORITES_ID = "favorites"
        private const val POPULAR_ID = "popular"
        private const val CARD_SECTION_ID = "main-cards"
        private const val MAIN_LIST_SECTION_ID = "main-list"

        private const val IS_DELAY_EMULATION_ENABLED = false

        /**
         * Only raises the flag. The clearing happens lazily at the start of the next load, and
         * covers only the maps of the instance that performs that load, plus the shared article
         * cache.
         */
        fun needResetCache() {
            haveToResetCache = true
        }
    }

}
