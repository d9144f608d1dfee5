/*
 * On click, starts the adapter's next-page loading display, then asks the fragment's view model
 * for the next page of its feed.
 */
package ru.belrolia.reader5.ui.fragment

import android.view.View

class NextPageClickListener(private val fragment: ListOfArticlesFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.listAdapter.startShowLoadNextPage()
        val pageToLoad = fragment.newsFeedId
        // A null feed id skips the request, though the loading display has already been started.
        if (pageToLoad != null) {
            fragment.viewModel.nextPage(pageToLoad, fragment.hasPinnedTags)
        }
    }
}
