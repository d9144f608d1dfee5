package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import ru.belrolia.reader4.ui.view.ProgressView;
import ru.belrolia.reader5.ui.view.TagsView;
import ru.belrolia.reader5.ui.view.TryToReloadView;

/** View binding of layout inosmi_activity_search (search field, results, suggestions, empty and error states). */
public final class InosmiSearchBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final SearchView searchView;
    public final RecyclerView resultsList;
    public final ScrollView suggestionsView;
    public final LinearLayout queryHistorySection;
    public final TextView tagsTitle;
    public final TagsView tagsView;
    public final LinearLayout queryHistoryContainer;
    public final TextView popularTagsTitle;
    public final TagsView popularTagsList;
    public final TagsView pinnedTags;
    public final LinearLayout noResultsView;
    public final TextView emptyTitle;
    public final TextView emptySubtitle;
    public final TryToReloadView errorView;
    public final ProgressLayout progress;
    private Object viewModel;

    private InosmiSearchBinding(View root) {
        this.root = (LinearLayout) root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.searchView = root.findViewById(R.id.searchView);
        this.resultsList = root.findViewById(R.id.resultsList);
        this.suggestionsView = root.findViewById(R.id.suggestionsView);
        this.queryHistorySection = root.findViewById(R.id.queryHistorySection);
        this.tagsTitle = root.findViewById(R.id.tagsTitle);
        this.tagsView = root.findViewById(R.id.tagsView);
        this.queryHistoryContainer = root.findViewById(R.id.queryHistoryContainer);
        this.popularTagsTitle = root.findViewById(R.id.popularTagsTitle);
        this.popularTagsList = root.findViewById(R.id.popularTagsList);
        this.pinnedTags = root.findViewById(R.id.pinnedTags);
        this.noResultsView = root.findViewById(R.id.noResultsView);
        this.emptyTitle = root.findViewById(R.id.emptyTitle);
        this.emptySubtitle = root.findViewById(R.id.emptySubtitle);
        this.errorView = root.findViewById(R.id.errorView);
        this.progress = new ProgressLayout(root.findViewById(R.id.progressView));
    }

    public static InosmiSearchBinding inflate(LayoutInflater inflater) {
        return new InosmiSearchBinding(inflater.inflate(LayoutIds.inosmi_activity_search, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }

    public Object getViewModel() {
        return viewModel;
    }

    public void setViewModel(Object viewModel) {
        this.viewModel = viewModel;
    }

    public static final class ProgressLayout {
        public final ProgressView progressView;

        ProgressLayout(ProgressView progressView) {
            this.progressView = progressView;
        }
    }
}
