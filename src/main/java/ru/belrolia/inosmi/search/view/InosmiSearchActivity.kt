/*
 * Runs a search screen: text typed into the SearchView waits one second before it is searched,
 * while a submitted query goes at once. A search needs a network and at least three characters,
 * and it is handed to ArticleLoader on a background thread. Results come back as ArticleBundle
 * events over EventBus. The handler accepts one only when a search was submitted or the feed
 * adapter asked for more, puts a tag block first in the list and fills the FeedAdapter.
 * toggleProgress chooses between the spinner, the error view, the no-results view and a
 * suggestions panel of past tags and queries. Every coroutine runs in activityScope on the main
 * dispatcher, which onDestroy cancels, and onStop saves both histories.
 */
package ru.belrolia.inosmi.search.view

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.AnalyticsEvent
import com.AnalyticsTracker2
import com.ArticleLoader
import com.ColorResources2
import com.ContextResources
import com.DimensionHelper
import com.FontRes
import com.InosmiSearchBinding
import com.QueryHistoryItemBinding
import com.SearchViewModel
import com.TagSelectListener
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleBundle
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader5.R
import ru.belrolia.reader5.activity.NavigationBaseActivity
import ru.belrolia.reader5.adapter.FeedAdapter
import ru.belrolia.reader5.data.SearchTagsArticle
import ru.belrolia.reader5.data.search.PopularTagsRetriever
import ru.belrolia.reader5.data.search.SearchCache
import ru.belrolia.reader5.data.search.TagsSearchCache
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class InosmiSearchActivity : NavigationBaseActivity(), TagSelectListener {

    private val searchViewModel by viewModel<SearchViewModel>()
    private lateinit var binding: InosmiSearchBinding
    private var llm: LinearLayoutManager? = null
    private var feedAdapter: FeedAdapter? = null
    /**
     * The past queries listed in the suggestions panel come from this cache, and onStop persists
     * it.
     */
    private val queryCache = SearchCache(
        3,
        SearchCache.STORAGE_TYPE_QUERY
    )
    private val popularTagsRetriever = PopularTagsRetriever()

    /**
     * Pending debounce for typed text; each new non-empty query cancels it and starts a new one.
     */
    private var queryThrottleJob: Job? = null
    /**
     * Main-thread scope for debounce, result and tag coroutines; onDestroy cancels it before the
     * adapter is closed.
     */
    private val activityScope = CoroutineScope(Dispatchers.Main)
    /**
     * Last query that doSearch accepted while online; an identical query is ignored until this
     * changes.
     */
    var lastQuery: String? = null
    var clearButton: View? = null
    /**
     * Reads the live text of the SearchView, giving an empty string when it has none.
     */
    fun query(): String = binding.searchView.query?.toString() ?: ""
    /**
     * Network state from the latest doSearch; toggleProgress uses it to pick the error view over
     * the no-results view.
     */
    var isNetwork = false
    /**
     * Set when a search is started, and consumed by the first ArticleBundle that arrives
     * afterwards.
     */
    private var searchSubmittedFlag = false

    /**
     * With no adapter, null == 0 is false, so the list counts as not empty.
     */
    private val articlesListIsEmpty: Boolean get() = feedAdapter?.itemCount == 0

    private fun doSearch(query: String, submit: Boolean) {
        activityScope.launch {
            // Offline, the list is cleared and lastQuery is left as it was, so the same query can
            // run again once the network returns.
            isNetwork = NetworkHelper.isInternetAvailable()
            if (!isNetwork) {
                feedAdapter?.clearData()
                toggleProgress(false);

            } else {

                // Typing "abc", letting the debounce fire, then submitting "abc" runs only one
                // search, because the submit finds lastQuery already equal.
                if (lastQuery != query) {
                    lastQuery = query
                    feedAdapter?.clearData()

                    // The length check reads the SearchView text, not the query argument.
                    if (queryStringIsOk()) {
                        "SearchOnQueryTextSubmit() is ok:$query".logThat()
                        // Strips spaces and control characters at both ends before the query is
                        // tracked and searched.
                        val cleanQuery = query.trim { it <= ' ' }
                        AnalyticsTracker2.getInstance().track(
                            ReaderApp.getInstance(),
                            "SearchSearch",
                            AnalyticsEvent.EventBuilder().setQuery(cleanQuery.lowercase()).build()
                        )
                        // Loading runs on a plain thread; the results are picked up by the
                        // ArticleBundle handler, which the flag below opens.
                        Thread { ArticleLoader.getInstance().search(cleanQuery) }.start()
                        searchSubmittedFlag = true
                        toggleProgress(true)

                    } else {
                        "SearchOnQueryTextSubmit():$query".logThat()
                        toggleProgress(false)
                    }
                }
            }
        }
    }

    private fun hideKeys() {
        val searchView = binding.searchView
        searchView.clearFocus()
        DimensionHelper.hideKeyboard(searchView)
    }

    private fun onSearch(query: String, submit: Boolean) {

        // An empty query skips the debounce, so clearing the field resets the list and shows
        // suggestions at once.
        if (!TextUtils.isEmpty(query)) {
            queryThrottleJob?.cancel()
            queryThrottleJob = activityScope.launch {
                // Typed text is debounced, a submitted query runs at once
                delay(if (submit) 0 else 1000)
                // Clearing the field marks this debounce as fired, so the next onSearch has no job
                // to cancel.
                if (queryThrottleJob != null && queryThrottleJob?.isCancelled != true) {
                    queryThrottleJob = null
                    doSearch(query, submit)
                }
            }
        } else {
            doSearch(query, submit)
        }
    }

    /**
     * "ab" fails and "abc" passes.
     */
    private fun queryStringIsOk() = !TextUtils.isEmpty(query()) && query().length >= 3


    private fun refreshPopularTags(visible: Boolean) {
        if (!visible) {
            binding.popularTagsTitle.visibility = View.GONE
            binding.popularTagsList.visibility = View.GONE
        } else {
            // Both branches hide the popular tags title and list.
            binding.popularTagsTitle.visibility = View.GONE
            binding.popularTagsList.visibility = View.GONE
        }
    }


    private fun refreshQueryHistoryList(visible: Boolean) {
        val historyCount = if (visible) {

            val layoutInflater = LayoutInflater.from(this)
            // Rows are rebuilt from scratch on each call, so repeated refreshes do not stack
            // duplicates.
            binding.queryHistoryContainer.removeAllViews()
            queryCache.history.forEach { item ->
                val historyListItemBinding = QueryHistoryItemBinding.inflate(layoutInflater)
                historyListItemBinding.historyText.text = item
                historyListItemBinding.historyText.applyScaledFont(FontRes.body)
                historyListItemBinding.root.isClickable = true
                binding.queryHistoryContainer.addView(historyListItemBinding.root)
                historyListItemBinding.root.setOnClickListener {
                    // Submitting through setQuery goes through onQueryTextSubmit, which searches
                    // at once and records the query again.
                    binding.searchView.setQuery(item, true)
                }
            }

            // The count adds one when the tags view has children, so the section also shows when
            // there are tags but no past queries: two past queries plus tags give 3.
            binding.queryHistoryContainer.childCount + (if (binding.tagsView.childCount > 0) 1 else 0)
        } else {
            0
        }
        binding.queryHistorySection.visibility = if (historyCount > 0) View.VISIBLE else View.GONE
    }

    private fun clearSuggestionHistory() {
    }

    private fun refreshTags(visible: Boolean) {
        val tagsView = binding.tagsView
        if (!visible) {
            tagsView.visibility = View.GONE
            return
        } else {
            activityScope.launch {
                // Tag history is read on the IO dispatcher, and the view is bound back on the main
                // thread only when it holds original tags.
                val tags = withContext(Dispatchers.IO) {TagsSearchCache.getHistory()}
                if (tags.hasOriginalTags()) {
                    tagsView.visibility = View.VISIBLE
                    tagsView.onBind(tags)
                } else {
                    tagsView.visibility = View.GONE
                }
            }
        }
    }


    private fun setupSearchView(searchView: SearchView) {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.clearFocus()
        // Un-iconifying expands the field at once instead of showing only the search icon.
        searchView.isIconified = false
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                onSearch(query.trim(), true)
                queryCache.putHistory(query.trim())
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The custom clear button shows only when the trimmed text is not empty.
                clearButton?.visibility =
                    if (TextUtils.isEmpty(newText.trim())) View.GONE else View.VISIBLE
                onSearch(newText.trim(), false)
                return true
            }
        });

        // Returning true consumes the close request, so the SearchView does not clear or collapse
        // itself.
        searchView.setOnCloseListener {
            true
        }

        val btnClearTextView =
            searchView.findViewById<View>(R.id.search_close_btn)
        btnClearTextView.setOnClickListener {

            // Setting an empty query without submitting still fires onQueryTextChange, which runs
            // doSearch with the empty text.
            searchView.setQuery("", false)
            searchView.suggestionsAdapter = null
            feedAdapter?.clearData()
            toggleProgress(false)
        }
        btnClearTextView.visibility = View.GONE

        clearButton = btnClearTextView
        val searchTextView =
            searchView.findViewById<EditText>(R.id.search_src_text);
        // Caps the input at 40 characters.
        searchTextView.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(40)))

        // SearchView Make input field active on click
        searchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (searchView.isIconified) {
                    searchView.isIconified = false
                }
            }

        })


    }

    private fun toggleProgress(show: Boolean) {
        // Nothing changes while the screen is not resumed; onResume calls this again so the views
        // catch up.
        if (!isResumedState) {
            return
        }

        " toggleProgress $show".logThat()
        val searchProgress = binding.progress

        if (show) {
            searchProgress.progressView.start();
            binding.noResultsView.visibility = View.GONE
            binding.errorView.visibility = View.GONE
        } else {
            searchProgress.progressView.stop();


            // With a valid query and an empty list, no network shows the error view and a network
            // shows no-results; "abc" with nothing found and a network gives no-results.
            if (queryStringIsOk()) {
                if (articlesListIsEmpty && !isNetwork) {
                    binding.noResultsView.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                }
                else {
                    binding.noResultsView.visibility =
                     if (articlesListIsEmpty) View.VISIBLE else View.GONE
                    binding.errorView.visibility = View.GONE
                }
            } else {
                // A query under three characters hides both status views, which leaves room for
                // suggestions.
                binding.noResultsView.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            }

        }
        searchProgress.progressView.visibility = if (show) View.VISIBLE else View.GONE


        // Suggestions show only when the list is empty, nothing is loading and neither status view
        // is visible; "ab" with an empty list qualifies.
        val suggestionsViewVisible = articlesListIsEmpty
                && !show
                && binding.noResultsView.visibility == View.GONE
                && binding.errorView.visibility == View.GONE

        binding.suggestionsView.visibility = if (suggestionsViewVisible) View.VISIBLE else View.GONE

        // Each suggestion section gets the same flag, so all of them hide while results or a
        // status view are showing.
        refreshTags(suggestionsViewVisible)
        refreshQueryHistoryList(suggestionsViewVisible)
        refreshPopularTags(suggestionsViewVisible)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InosmiSearchBinding.inflate(layoutInflater).apply {
            // Hands the Koin-provided view model to the layout binding.
            viewModel = searchViewModel
        }
        setSupportActionBar(binding.toolbar);
        setContentView(binding.root)

        binding.searchView.let { sv ->
            setupSearchView(sv)
        }
        binding.errorView.setTryReloadClickListener {

            // Resetting lastQuery lets the retry pass doSearch's same-query check; an empty query
            // still equals it and is skipped.
            lastQuery = ""

            doSearch(query(), true)
        }

        // Touching the results hides the keyboard, and returning false lets the list still scroll.
        binding.resultsList.setOnTouchListener { v, event ->
            hideKeys()
            false

        }

        // The guard avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        val adapter = FeedAdapter(this, 10)
        adapter.setSearch(true)
        // Stable ids are set before the adapter is attached, since RecyclerView refuses the change
        // once the adapter has observers.
        adapter.setHasStableIds(true)

        binding.resultsList.let {
            it.setHasFixedSize(true)
            it.adapter = adapter
            llm = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = llm

        }
        feedAdapter = adapter

        val searchText =
            binding.searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        searchText.setTextColor(ContextResources.getColor(this, ColorResources2.label_primary))
        searchText.applyScaledFont(FontRes.body)

        binding.emptyTitle.applyScaledFont(FontRes.header_4)
        binding.emptySubtitle.applyScaledFont(FontRes.subheader_r)
        binding.popularTagsTitle.applyScaledFont(FontRes.header_2)
        binding.tagsTitle.applyScaledFont(FontRes.header_2)


    }

    override fun onDestroy() {
        "onDestroy():$this".logThat()
        // Cancelling first stops pending debounce and result coroutines from touching the adapter
        // after it is closed and nulled.
        activityScope.cancel()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        feedAdapter?.close()
        feedAdapter = null
        super.onDestroy()

    }

    fun onEventMainThread(pinnedTagsEvent: UpdatePinnedTagsEvent) {
        // EventBus delivers onEventMainThread handlers on the main thread, so the pinned tags view
        // can be rebound directly.
        binding.pinnedTags.rebindLast()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home item is consumed with no action.
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }

    /** A found article opens in the article screen, which pages through the search's results. */
    override fun selected(pData: LinkedArticleItem) {
        val intent = Intent(this, InosmiArticlesActivity::class.java)
        intent.putExtra("ArticleId", pData.linkedArticleId)
        intent.putExtra("Issuer", pData.linkedArticleIssuer)
        intent.putExtra("Url", pData.url)
        intent.putExtra("article_parent_source", 10)
        startActivity(intent)
    }

    /** A tag goes into the tag history and is searched for. */
    override fun selectTag(tagItem: TagItem) {
        TagsSearchCache.addHistory(tagItem)
        // Submitting the tag title runs it as a search and also stores the title in the query
        // history.
        binding.searchView.setQuery(tagItem.title, true)
    }

    override fun onResume() {
        super.onResume()
        // Brings the status and suggestion views up to date with the current text and list.
        toggleProgress(false)
    }

    override fun onStop() {
        super.onStop()
        clearSuggestionHistory()
        // Both histories are saved each time the screen stops.
        queryCache.saveHistory()
        TagsSearchCache.saveHistory()
    }

    @Synchronized
    fun onEventMainThread(articleBundle: ArticleBundle?) {
        // Only one flag is used per bundle, the search flag first: if both are set, the load-more
        // flag stays for the next bundle.
        if (searchSubmittedFlag || feedAdapter?.getLoadMoreCalledFlag() == true) {
            if (searchSubmittedFlag) {
                searchSubmittedFlag = false
            } else {
                feedAdapter?.setLoadMoreCalledFlag(false)
            }

            activityScope.launch {
                withContext(Dispatchers.IO) {
                    // The tag block is looked up off the main thread and inserted at index 0 of
                    // the bundle's own list.
                    val tagObject = popularTagsRetriever.searchTags(query = query())
                    if (tagObject != null) {
                        articleBundle?.getList()?.add(0, SearchTagsArticle(tagObject))
                    }
                }

                // If the text dropped below three characters or nothing was found, the list is
                // cleared instead; a result that arrives after the text became "ab" is discarded.
                if (queryStringIsOk() && articleBundle?.getList() != null && !articleBundle.getList().isEmpty()) {
                    val newList = articleBundle.list
                    val adapter = feedAdapter
                    if (newList != null && adapter != null) {
                        adapter.setData(newList);
                    } else {
                        feedAdapter?.clearData()
                    }
                    toggleProgress(false)
                } else {
                    feedAdapter?.clearData()
                    toggleProgress(false)
                }
            }
        }
    }
}
