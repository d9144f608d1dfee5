/*
 * Drives a feed screen's loading UI from LoadingState changes. LOADING shows and animates the
 * progress view, but only while the list is empty, so reloading a feed that already shows articles
 * does not cover them. Any other state stops and hides the progress view, ends the swipe refresh,
 * and shows the retry view only when the adapter has no items. Every view is optional; only the
 * adapter is required.
 */
package ru.belrolia.reader5.observer;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.inosmi.ui.view.ProgressView;
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.reader5.data.LoadingState;
import ru.belrolia.reader5.ui.view.TryToReloadView;

public final class PageLoadingStateViewModelObserver implements Observer<LoadingState> {

    private final String newsFeedId;
    private final ListOfArticlesAdapter listAdapter;

    private final ProgressView feedProgressView;
    private final TryToReloadView repeatView;
    private final SwipeRefreshLayout swipe;

    public PageLoadingStateViewModelObserver(String newsFeedId, ListOfArticlesAdapter listAdapter, ProgressView feedProgressView, TryToReloadView view, SwipeRefreshLayout swipe) {
        this.newsFeedId = newsFeedId;
        Intrinsics.checkNotNullParameter(listAdapter, "listAdapter");
        this.listAdapter = listAdapter;
        this.feedProgressView = feedProgressView;
        this.repeatView = view;
        this.swipe = swipe;
    }

    @Override
    public void onChanged(LoadingState loadingState) {
        Intrinsics.checkNotNullParameter(loadingState, "t");
        // Equality is tested with equals against the companion's LOADING value. Every other value,
        // whatever it is, falls into the else branch.
        if (Intrinsics.areEqual(loadingState, LoadingState.Companion.getLOADING())) {
            // For example, with 0 items LOADING shows and animates the progress view. With 12
            // items nothing changes, and the existing articles stay on screen.
            if (listAdapter.getItemCount() == 0) {
                ProgressView progressView = feedProgressView;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                ProgressView loadingView = feedProgressView;
                if (loadingView != null) {
                    loadingView.startLoadingAnimation();
                }
            }
        } else {
            ProgressView progressView = feedProgressView;
            if (progressView != null) {
                progressView.stopLoadingAnimation();
            }
            ProgressView hiddenView = feedProgressView;
            if (hiddenView != null) {
                hiddenView.setVisibility(View.GONE);
            }
            if (swipe != null) {
                // Ends the pull-to-refresh indicator whenever loading ends, whether or not a swipe
                // started the load.
                swipe.setRefreshing(false);
            }
            TryToReloadView tryToReloadView = repeatView;
            if (tryToReloadView != null) {
                // For example, 0 items when loading ends makes the retry view VISIBLE, while 1 or
                // more items makes it GONE.
                tryToReloadView.setVisibility(listAdapter.getItemCount() >= 1 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
