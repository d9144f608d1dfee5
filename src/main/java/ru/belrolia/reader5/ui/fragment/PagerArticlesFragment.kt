/*
 * Shows a feed's articles in a ViewPager2 under a toolbar whose state follows NewsViewModel.
 * onCreate reads the feed id from the arguments. onCreateView then builds the pager adapter,
 * observes the view model's news model and asks the view model to load that feed. Each model the
 * view model emits sets or hides the toolbar title, tells the adapter whether tags are pinned,
 * refreshes the adapter and selects the current tab's page. onTopTabAction reloads with another
 * feed id, and onDestroyView undoes the EventBus registration, mediator and observer.
 */
package ru.belrolia.reader5.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewpager2.widget.ViewPager2
import com.BaseCommentsFragment
import com.PagerArticlesBinding
import com.ResourceIds
import de.greenrobot.event.EventBus
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.reader5.adapter.FeedViewPagerAdapter
import ru.belrolia.reader5.data.INewsModel
import ru.belrolia.reader5.interfaces.IActionTopBar
import ru.belrolia.reader5.listener.ToolbarBackOnClickListener
import ru.belrolia.reader5.ui.viewmodel.NewsViewModel

class PagerArticlesFragment : BaseCommentsFragment(), IActionTopBar {

    /**
     * Set in onCreateView and never cleared here, so it still holds the old view after
     * onDestroyView.
     */
    private var binding: PagerArticlesBinding? = null
    private var newsFeedId: String? = null
    private val toolbarBackOnClickListener = ToolbarBackOnClickListener()
    private val viewModel: NewsViewModel by viewModel()

    var adapter: FeedViewPagerAdapter? = null
    var tabLayoutMediator: TabLayoutMediator? = null

    private var mViewPager: ViewPager2? = null
    /**
     * Stays null until the first model arrives.
     */
    private var isTitlePresent: Boolean? = null

    /**
     * Returns false before any model arrives or when the last model had no title. Otherwise it
     * runs the same back listener the toolbar uses and returns true.
     */
    fun closeIfTitleShows(): Boolean {
        if (isTitlePresent == true) {
            toolbarBackOnClickListener.onClick(mViewPager)
            return true
        }
        return false
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    fun hideNavigationIcon(view: View) {
        view.findViewById<MaterialToolbar>(ResourceIds.articlesPagerListToolbar).navigationIcon = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            newsFeedId = requireArguments().getString("BUNDLE_KEY_FEED_ID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PagerArticlesBinding.inflate(inflater)
        val view: View = binding!!.root
        mViewPager = view.findViewById(ResourceIds.myPager)
        adapter = FeedViewPagerAdapter(childFragmentManager, lifecycle)
        mViewPager?.apply { this.adapter = this@PagerArticlesFragment.adapter }

        val toolbar: MaterialToolbar = view.findViewById(ResourceIds.articlesPagerListToolbar)
        toolbar.setNavigationOnClickListener(toolbarBackOnClickListener)

        // Registered before the update call below and bound to the view lifecycle, so updates stop
        // when the view is destroyed.
        viewModel.newsModel.observe(viewLifecycleOwner) { iNewsModel: INewsModel ->
            if (iNewsModel.toolbarTitle == null) {
                toolbar.visibility = View.GONE
                adapter?.setHasPinnedTags(true)
                isTitlePresent = false
            } else {
                isTitlePresent = true
                toolbar.title = iNewsModel.toolbarTitle
                toolbar.visibility = View.VISIBLE
                adapter?.setHasPinnedTags(false)
            }

            adapter?.setNewsModel(iNewsModel)
            adapter?.notifyDataSetChanged()

            // Select the page that matches the model's current tab
            var index = 0
            val tabs = iNewsModel.tabs
            if (tabs != null && tabs.isNotEmpty()) {
                var index1 = 0
                tabs.forEach {
                    if (it == iNewsModel.currentTabItem) {
                        index = index1
                    }
                    index1++
                }
            }
            mViewPager?.setCurrentItem(index)
        }

        viewModel.update(newsFeedId ?: "", false)
        return view
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        tabLayoutMediator?.detach()
        // Removed explicitly before super tears down the view.
        viewModel.newsModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }


    override fun onTopTabAction(feedId: String) {
        newsFeedId = feedId
        // The feedId parameter is non-null, so the !! cannot fail here.
        viewModel.update(newsFeedId!!, false)
    }
}
