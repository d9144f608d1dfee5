/*
 * Shows the catalog rubric list in a RecyclerView, driven by LiveData from CatalogViewModel.
 * onCreateView wires the views, the observers and a reload action, then asks the view model for
 * the first load. The scroll position is saved to RiaBestPrefs as a string while scrolling and
 * restored whenever catalog data arrives. A retry view replaces the list on failure or on an empty
 * success. onDestroyView unregisters from EventBus, detaches the catalog observer and empties the
 * list.
 */
package ru.belrolia.reader5.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.BaseCommentsFragment
import com.CatalogBinding
import de.greenrobot.event.EventBus
import com.ResourceIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import ru.belrolia.inosmi.catalog.search.view.CatalogSearchAndFavoritesItem
import ru.belrolia.reader5.adapter.CatalogAdapter
import ru.belrolia.reader5.adapter.FeedAdapter
import ru.belrolia.reader5.listener.CatalogViewOnClickListener
import ru.belrolia.reader5.ui.view.TryToReloadView
import ru.belrolia.reader5.ui.viewmodel.CatalogViewModel
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs
import ru.belrolia.reader5.data.LoadingState

class CatalogFragment : BaseCommentsFragment() {

    private val viewModel: CatalogViewModel by viewModel()

    private lateinit var mRepeatLayout: TryToReloadView
    private lateinit var mAdapter: CatalogAdapter
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Nullable only because it is assigned in onCreateView; the scroll listener dereferences it
     * with !!, so it must be set before any scrolling.
     */
    private var mLlm: LinearLayoutManager? = null


    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    private lateinit var binding: CatalogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        binding = CatalogBinding.inflate(inflater)


        binding.apply {
            mRepeatLayout = root.findViewById(ResourceIds.catalog_repeat_layout)
            // The same action is bound to the retry button and to the whole retry layout, so a tap
            // anywhere on it reloads.
            val reload = View.OnClickListener { viewModel.update() }

            mRepeatLayout.setTryReloadClickListener(reload)
            mRepeatLayout.setOnClickListener(reload)
            mRecyclerView = root.findViewById(ResourceIds.catalog_rubrics_list)
            mRecyclerView.setHasFixedSize(true)
            mLlm = LinearLayoutManager(activity as Context)
            mAdapter = CatalogAdapter(activity as Context, CatalogViewOnClickListener())
            mRecyclerView.layoutManager = mLlm
            // Must come before the adapter is attached, because RecyclerView registers an observer
            // on it and stable ids cannot change after that.
            mAdapter.setHasStableIds(true)
            mRecyclerView.adapter = mAdapter
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Example: with items 5 to 12 visible, "12" is saved; with the first visible
                    // item at 0 or 1, that first position is saved instead, so a list near the top
                    // is restored to the top.
                    if (mLlm!!.findFirstVisibleItemPosition() > 1) {
                        GlobalContext.get().get<RiaBestPrefs>().savedCatalogPos =
                            mLlm!!.findLastVisibleItemPosition().toString()
                    } else {
                        GlobalContext.get().get<RiaBestPrefs>().savedCatalogPos =
                            mLlm!!.findFirstVisibleItemPosition().toString()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }
            })

            viewModel.catalog.observe(viewLifecycleOwner) {

                // Prepends the search-and-favorites item only when it is missing, so a re-emission
                // of the same list does not add it twice; the emitted list is changed in place.
                if (it.catalogItems.firstOrNull() !is CatalogSearchAndFavoritesItem) {
                    it.catalogItems.add(
                        0,
                        CatalogSearchAndFavoritesItem("search_and_favorites_id", "search_and_favorites")
                    )
                }

                mAdapter.setCatalogItems(it.catalogItems)
                val savedCatalogPos = GlobalContext.get().get<RiaBestPrefs>().savedCatalogPos
                // An empty string means no position has been saved yet; otherwise the stored
                // string is parsed back to an index.
                if (savedCatalogPos.isNotEmpty()) {
                    mRecyclerView.scrollToPosition(savedCatalogPos.toInt())
                }
            }

            viewModel.loadingState.observe(viewLifecycleOwner) {
                // The retry view shows on failure, or on success when the adapter holds no items;
                // any other status, such as loading, shows the list.
                if (it.status == LoadingState.Status.FAILED || (it.status == LoadingState.Status.SUCCESS && mAdapter.itemCount == 0)) {
                    mRepeatLayout.visibility = View.VISIBLE;
                    mRecyclerView.visibility = View.GONE;
                } else {
                    mRepeatLayout.visibility = View.GONE;
                    mRecyclerView.visibility = View.VISIBLE;
                }
            }

            // Starts the first load; its results arrive through the two observers registered
            // above.
            viewModel.update()
        }
        return binding.root
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Removed before clearAll so that no catalog emission reaches the adapter while it is
        // being released.
        viewModel.catalog.removeObservers(viewLifecycleOwner)
        clearAll()

        super.onDestroyView()
    }

    private fun clearAll() {
        // Must run while the adapter is still attached, because doBugWorkAround dereferences it
        // with !! before it is set to null below.
        doBugWorkAround()

        if (mRecyclerView.adapter is FeedAdapter) {
            (mRecyclerView.adapter as FeedAdapter).clearAll()
        }

        mRecyclerView.adapter = null
        mRecyclerView.removeAllViews()
    }

    private fun doBugWorkAround() {
        // Stops any fling and drops cached view holders before the adapter is told its data
        // changed.
        mRecyclerView.stopScroll()
        mRecyclerView.recycledViewPool.clear()

        if (mRecyclerView.adapter is FeedAdapter) {
            (mRecyclerView.adapter as FeedAdapter).clearData()
        }

        mRecyclerView.adapter!!.notifyDataSetChanged()
    }
}
