/*
 * Runs a search screen. Typed text is debounced, a background article search is started, and its
 * result is later taken in by the ArticleBundle event handler, which regroups it into a tags
 * section and an articles section for the adapter. toggleProgress decides which of the progress,
 * empty, no-results and error views are shown. When the list is empty, it rebuilds the history
 * rows from searchCache and loads tags from TagsRepository. lastQuery stops the same query from
 * being searched twice, and pendingLoad marks that a result is expected. onDestroy unregisters
 * from EventBus and cancels uiScope, while onStop saves the cache and clears the tags repository.
 */
package ru.belrolia.radioSp21.obsolete.search

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.AnalyticsEvent
import com.AnalyticsTracker
import com.ArticleLoader
import com.ArticlesAdapter
import com.ColorResources
import com.ContextResources
import com.DimensionHelper
import com.HistoryItemBinding
import com.SearchViewModel
import com.Sp21SearchBinding
import com.StyleIds
import com.TagsRepository
import com.TagsSource
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.radioSp21.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleBundle
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.body.TagsBodyItem
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader5.activity.NavigationBaseActivity
import ru.belrolia.reader5.data.SearchTagsArticle
import ru.belrolia.riadata.core.model.IArticle
import ru.belrolia.riadata.core.model.article.SearchArticlesListTitle
import ru.belrolia.riadata.core.model.article.SearchTagsListTitle
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class Sp21SearchActivity : NavigationBaseActivity() {
    val searchViewModel by viewModel<SearchViewModel>()

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set to null in onDestroy, so every later use goes through a safe call.
     */
    private var searchAdapter: ArticlesAdapter? = null
    private lateinit var binding: Sp21SearchBinding

    /**
     * Last query sent to the search. doSearch skips a query equal to it, and onRetryClick resets
     * it to "" so the same text can be searched again.
     */
    var lastQuery: String? = null
    /**
     * Set when a search thread is started. The ArticleBundle handler only accepts a bundle while
     * this is set or the adapter reports a load-more call, and clears it on acceptance.
     */
    private var pendingLoad = false
    /**
     * Debounce job for the latest non-empty query. Each onSearch call cancels the previous one.
     */
    private var searchJob: Job? = null
    /**
     * Runs on the main thread, and the SupervisorJob keeps one failing child from cancelling the
     * others. The scope is cancelled in onDestroy.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Result of the last connectivity check in doSearch. toggleProgress reads it to choose the
     * error view over the no-results view.
     */
    var isNetwork = false

    var clearButton: View? = null

    /**
     * Holds submitted queries, which refreshHistory shows as history rows. It is written to
     * storage in onStop.
     */
    private val searchCache = SearchCache(3, SearchCache.defaultStorage())
    private val tagsSource = TagsSource()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is filled before setContentView, because every later method reads views
        // through it.
        binding = Sp21SearchBinding.inflate(layoutInflater).apply {
            viewModel = searchViewModel
            titleLayout.titleView.also { titleView ->
                titleView.visibility = View.GONE
            }
            setSupportActionBar(toolbar)
        }

        setContentView(binding.root)

        setupSearchView(binding.searchView)

        binding.errorView.setTryReloadClickListener { onRetryClick(it) }
        // Each touch on the list hides the keyboard. Returning false leaves the touch unconsumed,
        // so the list still scrolls.
        binding.recyclerView.setOnTouchListener { view, event ->
            onSearchBoxTouch(view, event)
            false
        }

        // Guards against registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        searchAdapter = ArticlesAdapter(this, 10).also { adapter ->
            adapter.setSearch(true)
            adapter.setHasStableIds(true)
        }
        binding.recyclerView.also { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = searchAdapter
            layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
        }

        binding.searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text).let {
            it.setTextColor(ContextResources.getColor(this, ColorResources.label_primary))
            it.applyScaledFont(StyleIds.body)
        }

        binding.emptyLayout.let {
            it.title.applyScaledFont(StyleIds.header_4)
            it.subtitle.applyScaledFont(StyleIds.header_4)
        }
        binding.noResultsLayout.let {
            it.title.applyScaledFont(StyleIds.header_4)
            it.subtitle.applyScaledFont(StyleIds.subheader_r)
        }
        binding.placeholderTitle.applyScaledFont(StyleIds.header_2)
    }

    fun clearSuggestionHistory() {
    }

    /**
     * Unregistering before the adapter is nulled stops a late event from reaching a closed
     * adapter. Cancelling uiScope drops any pending debounce, tag load or result processing.
     */
    override fun onDestroy() {
        StringBuilder().append("onDestroy():").append(this).also { stringBuilder ->
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            searchAdapter?.close()
            searchAdapter = null
        }
        uiScope.cancel()
        super.onDestroy()
    }

    fun onEventMainThread(pinnedTagsEvent: UpdatePinnedTagsEvent) {
        // pinned tag updates are ignored on this screen
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home is consumed here with no action, so the superclass never handles it.
            android.R.id.home -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the visibility of the state views on return to the screen. toggleProgress does
        // nothing unless isResumedState is true.
        toggleProgress(false)
    }

    /**
     * Typed text waits 1000 ms and submitted text waits 0 ms. Each call cancels the previous job,
     * so typing "abc" then "abcd" within a second searches only "abcd". Empty text skips the
     * delay, so the list is cleared and history is shown at once.
     */
    fun onSearch(query: String, submit: Boolean) {
        if (!TextUtils.isEmpty(query)) {
            searchJob?.cancel()
            searchJob = uiScope.launch {
                delay(if (submit) 0 else 1000)

                // Once the delay has passed, the reference is cleared so a later call does not
                // cancel a job that has already finished.
                searchJob?.also {
                    if (!it.isCancelled) {
                        searchJob = null
                        doSearch(query, submit)
                    }
                }
            }
        } else {
            searchJob?.cancel()
            doSearch(query, submit)
        }
    }

    override fun onStop() {
        super.onStop()
        clearSuggestionHistory()
        // Clearing TagsRepository here means the tags are fetched again the next time the list
        // becomes empty.
        searchCache.save()
        TagsRepository.clear()
    }

    /**
     * When offline, the list is cleared and lastQuery is left unchanged, so the same text is tried
     * again once the network is back. When online, queryStringIsOk checks the SearchView text, not
     * the query argument. For "ab", lastQuery becomes "ab" but no search starts.
     */
    fun doSearch(query: String, submit: Boolean) {
        uiScope.launch {
            isNetwork = NetworkHelper.isInternetAvailable()
            if (!isNetwork) {
                searchAdapter?.clearData()
                toggleProgress(false)
            } else if (lastQuery != query) {
                lastQuery = query
                searchAdapter?.clearData()
                if (queryStringIsOk()) {
                    StringBuilder().append("SearchOnQueryTextSubmit() is ok:").append(query)
                        .also {
                            // Strips whitespace and control characters, meaning every char up to
                            // and including the space, from both ends.
                            val trimmedQuery = query.trim { it <= ' ' }

                            AnalyticsEvent.EventBuilder()
                                .setQuery(trimmedQuery.lowercase())
                                .build().also { event ->
                                    AnalyticsTracker.getInstance().track(
                                        ReaderApp.getInstance(),
                                        "SearchSearch",
                                        event
                                    )
                                }

                            // The result is not returned here. It is handled by
                            // onEventMainThread(ArticleBundle), which accepts it only because
                            // pendingLoad is set on the next line.
                            Thread { ArticleLoader.getInstance().search(trimmedQuery) }.start()
                            pendingLoad = true
                            toggleProgress(true)
                        }
                } else {
                    StringBuilder().append("SearchOnQueryTextSubmit():").append(query)
                    toggleProgress(false)
                }
            }
        }
    }

    fun articlesListIsEmpty(): Boolean {
        // Returns false when the adapter is null, because null is never equal to 0.
        return searchAdapter?.itemCount == 0
    }

    fun query(): String {
        return binding.searchView.query?.toString() ?: ""
    }

    /**
     * True only for queries of at least 3 characters. "ab" fails and "abc" passes.
     */
    fun queryStringIsOk(): Boolean {
        return !TextUtils.isEmpty(query()) && query().length >= 3
    }

    fun hideKeys() {
        binding.searchView.apply {
            clearFocus()
            DimensionHelper.hideKeyboard(this)
        }
    }

    /**
     * Keeps the view expanded and takes its searchable configuration from this activity's
     * component.
     */
    fun setupSearchView(searchView: SearchView) {
        searchView.apply {
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            clearFocus()
            isIconified = false
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    onSearch(query.trim(), true)
                    searchCache.addSuggestion(query.trim()) // добавить в хистори
                    // Returning false also lets the SearchView perform its default submit handling
                    // after the search starts here.
                    return false
                }

                // The clear button shows only for non-blank text. Each change is passed on as a
                // non-submitted, debounced search.
                override fun onQueryTextChange(newText: String): Boolean {
                    clearButton?.visibility =
                        if (TextUtils.isEmpty(newText.trim())) View.GONE else View.VISIBLE
                    onSearch(newText.trim(), false)
                    return true
                }
            })
            // Returning true overrides the default close behaviour, so the SearchView stays
            // expanded.
            setOnCloseListener { true }

            // The clear button starts hidden and runs onCloseButtonClick when clicked.
            clearButton = findViewById<View>(R.id.search_close_btn).apply {
                setOnClickListener { view -> onCloseButtonClick(searchView) }
                visibility = View.GONE
            }

            // Input is limited to 40 characters.
            findViewById<EditText>(R.id.search_src_text).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(40))

            setOnClickListener { onSearchViewClick(searchView) }
        }
    }

    private fun onSearchBoxTouch(searchView: View, event: MotionEvent): Boolean {
        hideKeys()
        searchView.performClick()
        return false
    }

    private fun onRetryClick(reloadView: View) {
        // нажатие на кнопку повтора загрузки
        lastQuery = ""
        doSearch(query(), true)
    }

    private fun onHistoryItemClick(query: String, view: View) {
        binding.searchView.also {
            // Submitting with true goes through onQueryTextSubmit, so tapping a history row
            // searches at once and adds the query to the cache again.
            it.setQuery(query, true)
        }
    }

    // нажатие на крестик в строке поиска
    private fun onCloseButtonClick(searchView: SearchView) {
        // Clearing the text still fires onQueryTextChange. That sends an empty search, which
        // clears the list and shows history.
        searchView.setQuery("", false)
        searchView.suggestionsAdapter = null
        searchAdapter?.clearData()
        toggleProgress(false)
    }

    private fun onSearchViewClick(searchView: SearchView) {
        if (searchView.isIconified) {
            searchView.isIconified = false
        }
    }

    /**
     * With progress on, all state views are hidden. With progress off, the query "abc" and an
     * empty list show the error view when offline and the no-results view when online. Once
     * results are present, both views are hidden. History and tags are shown only when the list is
     * empty, no progress is running and neither view is visible.
     */
    fun toggleProgress(showProgressBar: Boolean) {
        if (isResumedState) {
            StringBuilder().append(" toggleProgress ").append(showProgressBar)
            if (showProgressBar) {
                binding.emptyLayout.root.visibility = View.GONE
                binding.noResultsLayout.root.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            } else if (queryStringIsOk()) {
                if (articlesListIsEmpty() && !isNetwork) {
                    binding.emptyLayout.root.visibility = View.GONE
                    binding.noResultsLayout.root.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                } else {
                    binding.emptyLayout.root.visibility = View.GONE
                    binding.noResultsLayout.root.visibility = if (articlesListIsEmpty()) {
                        View.VISIBLE
                    } else View.GONE
                    binding.errorView.visibility = View.GONE
                }
            } else {
                binding.noResultsLayout.root.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            }
            binding.progressBar.visibility = if (showProgressBar) {
                View.VISIBLE
            } else View.GONE
            val noResultsAndNoNetwork =
                binding.noResultsLayout.root.visibility == View.GONE && binding.errorView.visibility == View.GONE
            val historyVisible =
                articlesListIsEmpty() && !showProgressBar && noResultsAndNoNetwork
            // Always hidden first, because refreshTags can show it again later once tags fail to
            // load.
            setPlaceholderVisible(false)
            val tagsHistoryVisible = historyVisible
            binding.tagsTitle.visibility = if (tagsHistoryVisible) {
                View.VISIBLE
            } else View.GONE
            // refreshHistory runs first, and its result tells refreshTags whether the placeholder
            // may be shown.
            refreshTags(tagsHistoryVisible, refreshHistory(tagsHistoryVisible))
        }
    }

    /**
     * Rebuilds the history rows from searchCache on each call. It returns true when there are
     * history rows or when tagsView already has children from an earlier bind.
     */
    fun refreshHistory(show: Boolean): Boolean {
        val historyVisible = if (show) {
            val inflater = LayoutInflater.from(this)
            binding.apply {
                historyContainer.also { historyContainer ->
                    historyContainer.removeAllViews()
                    searchCache.loadHistory().forEach { suggestion ->
                        HistoryItemBinding.inflate(inflater).also { binding ->
                            binding.text.text = suggestion
                            binding.text.applyScaledFont(StyleIds.body)
                            binding.root.isClickable = true
                            historyContainer.addView(binding.root)
                            binding.root.setOnClickListener {
                                onHistoryItemClick(suggestion, it)
                            }
                        }

                    }
                }
            }
            binding.historyContainer.childCount > 0 || binding.tagsView.childCount > 0
        } else {
            false
        }
        binding.historyTitle.visibility = if (historyVisible) {
            View.VISIBLE
        } else View.GONE
        return historyVisible
    }

    /**
     * The tag fetch runs on the IO dispatcher and finishes after toggleProgress has returned. With
     * tags, both the tags view and historyTitle are shown. Without tags, the placeholder appears
     * only if no history was shown.
     */
    fun refreshTags(show: Boolean, isHistoryShown: Boolean) {
        val tagsView = binding.tagsView
        tagsView.apply {
            if (!show) {
                tagsView.visibility = View.GONE
            } else {
                uiScope.launch {
                    val tagData: TagsBodyItem = withContext(Dispatchers.IO) {
                        TagsRepository.fetchTags()
                    }
                    if (tagData.hasOriginalTags()) {
                        // Shown even when there are no history rows, because it also heads the
                        // tags.
                        binding.historyTitle.visibility = View.VISIBLE
                        tagsView.visibility = View.VISIBLE
                        tagsView.onBind(tagData)
                    } else {
                        setPlaceholderVisible(!isHistoryShown)
                        tagsView.visibility = View.GONE
                    }

                }
            }
        }
    }

    fun setPlaceholderVisible(visible: Boolean) {
        binding.emptyLayout.apply {
            root.visibility = if (visible) {
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * The lock covers only the acceptance check and the launch, while the list work runs later in
     * the coroutine. Tags for the current query are inserted at index 0 on the IO dispatcher. A
     * short query or an empty list clears the adapter.
     */
    fun onEventMainThread(articleBundle: ArticleBundle?) {
        synchronized(this) {
            if (!pendingLoad && !(searchAdapter?.getLoadMoreCalledFlag() ?: let { false })) return
            if (pendingLoad) pendingLoad = false

            uiScope.launch {
                withContext(Dispatchers.IO) {
                    tagsSource.getTags(query())?.also { searchTagsArticle ->
                        articleBundle?.list?.add(0, SearchTagsArticle(searchTagsArticle))
                    }
                }
                if (!queryStringIsOk() || articleBundle?.list == null || articleBundle?.list?.isEmpty() == true) {
                    searchAdapter?.clearData()
                    toggleProgress(false)
                } else {
                    var dataWasSet = false

                    articleBundle?.list?.also { articles ->
                        val finalList = ArrayList<IArticle>()
                        // Every item between the first and last tag goes under the tags title, and
                        // every item from the first ArticleShort to the end goes under the
                        // articles title. For example, [Tag, A1, A2] becomes [tags title, Tag,
                        // articles title, A1, A2]. Any other items before the first ArticleShort
                        // are dropped.
                        val firstTagIndex = articles.indexOfFirst {
                            it is SearchTagsArticle
                        }
                        val lastTagIndex = articles.indexOfLast {
                            it is SearchTagsArticle
                        }
                        if (firstTagIndex >= 0) {
                            finalList.add(SearchTagsListTitle())
                            finalList.addAll(articles.subList(firstTagIndex, lastTagIndex + 1))
                        }

                        val firstArticleIndex = articles.indexOfFirst {
                            it is ArticleShort
                        }
                        if (firstArticleIndex >= 0) {
                            finalList.add(SearchArticlesListTitle())
                            finalList.addAll(articles.subList(firstArticleIndex, articles.size))
                        }

                        // False only when the adapter is null, in which case the clearData call
                        // below also does nothing.
                        dataWasSet = if (searchAdapter != null) {
                            searchAdapter?.setData(finalList)
                            true
                        } else false
                    }
                    if (!dataWasSet) searchAdapter?.clearData()
                    toggleProgress(false)
                }
            }
        }
    }
}
