package ru.belrolia.reader5.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.BaseCommentsFragment
import com.DeviceTypeUtils
import com.LayoutIds
import com.ResourceIds
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.inosmi.ui.view.ProgressView
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner
import ru.belrolia.reader5.listener.ArticleListClickListener
import ru.belrolia.reader5.observer.PageLoadingStateViewModelObserver
import ru.belrolia.reader5.observer.PageViewModelObserver
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel
import ru.belrolia.riadata.core.model.IArticle

/** One feed's page (argument "feedId") on the main screen, with pull to refresh and retry. */
class FeedFragment : BaseCommentsFragment() {
    private val viewModel: NewsViewModel by viewModel()

    var articles: ArrayList<IArticle>? = null
        private set
    var currentFeed: Feed? = null
        private set

    override val defaultViewModelCreationExtras get() = super.defaultViewModelCreationExtras

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feedId = arguments?.getString("feedId") ?: ListOfArticlesFragment.MAIN_FEED_ID
        val listener = ArticleListClickListener(requireActivity() as IArticlesActivityRunner)
        val adapter = ListOfArticlesAdapter(requireActivity(), listener)
        adapter.nextPageListener = View.OnClickListener {
            adapter.startShowLoadNextPage()
            viewModel.nextPage(feedId, false)
        }
        view.findViewById<RecyclerView>(ResourceIds.page_news_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val toolbar = view.findViewById<MaterialToolbar>(ResourceIds.articlesPagerListToolbar)
        toolbar.navigationIcon = null
        val swipe = view.findViewById<SwipeRefreshLayout>(ResourceIds.page_news_swipe_container)
        val repeat = view.findViewById<TryToReloadView>(ResourceIds.articlesListRepeat)
        viewModel.newsModel.observe(viewLifecycleOwner) {
            currentFeed = it.currentFeed
            articles = ArrayList(it.news)
            toolbar.title = it.currentFeed?.title ?: it.toolbarTitle
        }
        viewModel.newsModel.observe(viewLifecycleOwner, PageViewModelObserver(listener, adapter))
        viewModel.loadingState.observe(
            viewLifecycleOwner,
            PageLoadingStateViewModelObserver(
                feedId, adapter, view.findViewById<ProgressView>(ResourceIds.feedProgressView), repeat, swipe
            )
        )
        swipe.setOnRefreshListener { viewModel.update(feedId, false) }
        repeat.setTryReloadClickListener {
            repeat.visibility = View.GONE
            viewModel.update(feedId, false)
        }
        viewModel.update(feedId, false)
    }

    companion object {
        /** Columns of the main screen's card grid: one on phones, two on tablets. */
        @JvmStatic
        val numberColumns: Int
            get() = if (DeviceTypeUtils.isTablet()) 2 else 1
    }
}
