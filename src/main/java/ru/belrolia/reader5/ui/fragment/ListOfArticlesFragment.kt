/*
 * Shows one news feed as a scrolling list of articles, fed by NewsViewModel. onCreate reads the
 * feed id and the flags from the arguments, onCreateView inflates the layout, registers with
 * EventBus and ties the toolbar title to newsModel, and onViewCreated builds the adapter, attaches
 * the page and loading-state observers and asks for the first page. Pull-to-refresh, the retry
 * view, top-tab actions, favorite events and the next-page click all go back to viewModel.update
 * or nextPage with the current newsFeedId. EventBus registration and the observers are removed
 * again in onDestroyView.
 */
package ru.belrolia.reader5.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ArticlesListBinding
import com.BaseCommentsFragment
import com.ColorResources
import com.ContextResources
import com.ResourceIds
import de.greenrobot.event.EventBus
import com.google.android.material.appbar.MaterialToolbar

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.belrolia.inosmi.ui.view.ProgressView
import ru.belrolia.reader.R
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent
import ru.belrolia.reader4.event.UpdatePinnedTagsEvent
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter
import ru.belrolia.reader5.interfaces.IActionTopBar
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner
import ru.belrolia.reader5.listener.ArticleListClickListener
import ru.belrolia.reader5.listener.FavoritesItemTouchHelperCallback
import ru.belrolia.reader5.listener.ToolbarBackOnClickListener
import ru.belrolia.reader5.observer.PageLoadingStateViewModelObserver
import ru.belrolia.reader5.observer.PageViewModelObserver
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel

class ListOfArticlesFragment : BaseCommentsFragment(),
    IActionTopBar {

    /**
     * Assigned in onViewCreated and shared with the page observer, the loading-state observer, the
     * swipe callback and the EventBus handlers, so all of them work on one adapter.
     */
    internal lateinit var listAdapter: ListOfArticlesAdapter

    private lateinit var binding: ArticlesListBinding

    var articlesList: RecyclerView? = null

    private var mSwipeLayout: SwipeRefreshLayout? = null

    var repeatView: TryToReloadView? = null

    private var feedProgressView: ProgressView? = null

    /**
     * Set from the arguments, falls back to MAIN_FEED_ID, is forced to "favorites" in favorites
     * mode and is replaced by onTopTabAction; every reload reads it when it runs.
     */
    internal var newsFeedId: String? = null

    internal var hasPinnedTags = false

    private var isFavorites = false

    private var isPopular = false

    internal val viewModel: NewsViewModel by viewModel()

    private var hasBackButton = true

    private val toolbarBackOnClickListener = ToolbarBackOnClickListener()

    private var itemTouchHelper: ItemTouchHelper? = null

    override val defaultViewModelCreationExtras get() = super.defaultViewModelCreationExtras

    fun hideNavigationIcon(view: View) {
        view
            .findViewById<MaterialToolbar>(ResourceIds.articlesPagerListToolbar)
            .navigationIcon = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // requireArguments returns the same bundle as it inside this block, so it cannot throw
            // here.
            newsFeedId = requireArguments().getString(BUNDLE_KEY_FEED_ID)
            hasPinnedTags = requireArguments().getBoolean(HAS_PINNED_TAGS_KEY)
            hasBackButton = requireArguments().getBoolean(HAS_BACK_BUTTON)
            isFavorites = requireArguments().getBoolean(IS_FAVORITES)
            isPopular = requireArguments().getBoolean(IS_POPULAR)
        }
        // For example, with no arguments or a missing BUNDLE_KEY_FEED_ID, getString gives null and
        // the fragment loads "main".
        if (newsFeedId.isNullOrEmpty()) {
            newsFeedId = MAIN_FEED_ID
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onCreateView runs again after onDestroyView for the same instance, so registration is
        // checked first and never doubled.
        EventBus.getDefault().let {
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }
        binding = ArticlesListBinding.inflate(inflater)
        val listOfArticlesFragmentView = binding.root

        feedProgressView = listOfArticlesFragmentView.findViewById(ResourceIds.feedProgressView)

        val toolbar: MaterialToolbar =
            listOfArticlesFragmentView.findViewById(ResourceIds.articlesPagerListToolbar)
        toolbar.setNavigationOnClickListener(toolbarBackOnClickListener)

        if (!hasBackButton) {
            hideNavigationIcon(listOfArticlesFragmentView)
        }

        val newsModel = viewModel.newsModel
        // The tab item's title wins over toolbarTitle; if both are null the old title stays, and
        // in favorites mode the fixed favorites title overrides both.
        newsModel.observe(viewLifecycleOwner) {
            if (it.currentTabItem != null) {
                toolbar.title = it.currentTabItem?.title
            } else {
                it.toolbarTitle?.let {
                    toolbar.title = it
                }
            }
            toolbar.visibility = View.VISIBLE
            if (isFavorites) {
                toolbar.title = getString(R.string.favorites_title)
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        EventBus.getDefault().let {
            if (it.isRegistered(this)) {
                it.unregister(this)
            }
        }
        // Both LiveData fields outlive the view, so their observers for this view's lifecycle are
        // dropped here.
        viewModel.loadingState.removeObservers(viewLifecycleOwner)
        viewModel.newsModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    /**
     * listAdapter only exists after onViewCreated. An event delivered earlier would throw on the
     * lateinit property. Only a list that carries the pinned-tags row follows the pins.
     */
    fun onEventMainThread(pinnedTagsEvent: UpdatePinnedTagsEvent) {
        if (!hasPinnedTags) return
        if (pinnedTagsEvent.addTag) {
            listAdapter.addPinnedTag(pinnedTagsEvent.tagItem)
        } else {
            listAdapter.removePinnedTag(pinnedTagsEvent.tagItem)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onTopTabAction(feedId: String) {
        this.newsFeedId = feedId
        // The !! cannot fail because the id was assigned on the line above.
        viewModel.update(this.newsFeedId!!, hasPinnedTags)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement IArticlesActivityRunner, or this cast throws
        // ClassCastException.
        var articlesListener = ArticleListClickListener((activity as IArticlesActivityRunner))
        listAdapter = ListOfArticlesAdapter(requireContext(), articlesListener).apply {
            // Reading the lazy nextPageListener creates it here; its lambda only touches
            // listAdapter when clicked, after the assignment has finished.
            nextPageListener = this@ListOfArticlesFragment.nextPageListener
            isFavorites = this@ListOfArticlesFragment.isFavorites
            isPopular = this@ListOfArticlesFragment.isPopular
        }

        articlesList = view.findViewById<RecyclerView>(ResourceIds.articlesList)
        articlesList?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity as Context)
            adapter = listAdapter
        }

        mSwipeLayout = view.findViewById(ResourceIds.swipeLayout)

        repeatView = view.findViewById<TryToReloadView>(ResourceIds.articlesListRepeat)

        // The swipe helper attaches to articlesList, so this has to run after the list is looked
        // up above.
        if (isFavorites) {
            setupItemTouchHelper()
        }

        viewModel.newsModel.observe(
            viewLifecycleOwner,
            PageViewModelObserver(articlesListener, listAdapter)
        )

        // Set before update and before the loading-state observer is built, so both see
        // "favorites" in favorites mode.
        if (isFavorites) {
            newsFeedId = "favorites"
        }

        viewModel.update(newsFeedId ?: "", hasPinnedTags)

        // The observer gets the feed id as a string value now, along with the progress, retry and
        // swipe views it updates.
        viewModel.loadingState.observe(
            viewLifecycleOwner,
            PageLoadingStateViewModelObserver(
                newsFeedId, listAdapter,
                feedProgressView, repeatView,
                mSwipeLayout
            )
        )

        // Reads newsFeedId when the refresh fires, so a feed chosen later by onTopTabAction is the
        // one reloaded.
        val swipeListener = SwipeRefreshLayout.OnRefreshListener {
            newsFeedId?.let {
                viewModel.update(it, hasPinnedTags)
            }
        }

        // The !! assumes the layout holds ResourceIds.swipeLayout; without it this throws.
        mSwipeLayout!!.run {
            setProgressBackgroundColorSchemeColor(
                ContextResources.getColor(
                    requireContext(),
                    ColorResources.stroke
                )
            )
            setColorSchemeResources(ColorResources.tint_primary, ColorResources.tint_tertiary)
            setOnRefreshListener(swipeListener)
        }

        // The favorites list keeps its retry view for empty-state texts and gets no retry action;
        // other feeds hide it until the loading-state observer shows it.
        if (isFavorites) {
            repeatView?.displayFavoritesTexts()
        } else {
            repeatView?.run {
                setTryReloadClickListener(View.OnClickListener {
                    // A retry starts the spinner and hides the retry view by hand, then goes
                    // through the same path as a pull-to-refresh.
                    mSwipeLayout?.isRefreshing = true
                    repeatView?.visibility = View.GONE
                    swipeListener.onRefresh()
                })

                visibility = View.GONE
            }
        }
    }

    private fun setupItemTouchHelper() {
        // No drag directions and only leftward swipes, with the adapter passed in so the callback
        // can act on the swiped item.
        val callback = FavoritesItemTouchHelperCallback(0, ItemTouchHelper.LEFT, listAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(articlesList)
    }

    fun onEventMainThread(event: FavoriteOperationFinishedEvent) {
        // Reload the list after a favorites operation
        viewModel.update(newsFeedId!!, hasPinnedTags)
        listAdapter.itemCount
    }

    /**
     * Lazy, because the initializer needs the fragment's members; a click first shows the loading
     * row in the adapter, then asks the view model for the next page of the current feed.
     */
    private val nextPageListener: View.OnClickListener by lazy {
        View.OnClickListener {
            listAdapter.startShowLoadNextPage()
            newsFeedId?.let {
                viewModel.nextPage(it, hasPinnedTags)
            }
        }
    }

    companion object {
        /**
         * Feed ids and argument keys; callers put values under these keys, and onCreate reads them
         * back.
         */
        const val MAIN_FEED_ID = "main"
        const val POPULAR_FEED_ID = "popular"

        const val BUNDLE_KEY_FEED_ID = "BUNDLE_KEY_FEED_ID"

        const val HAS_PINNED_TAGS_KEY = "HAS_PINNED_TAGS"
        const val HAS_BACK_BUTTON = "HAS_BACK_BUTTON"

        const val IS_FAVORITES = "IS_FAVORITES"
        const val IS_POPULAR = "IS_POPULAR"
    }
}
