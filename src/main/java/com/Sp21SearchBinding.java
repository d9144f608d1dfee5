package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import ru.belrolia.reader5.ui.view.TagsView;
import ru.belrolia.reader5.ui.view.TryToReloadView;

/** View binding of layout sp21_activity_search (search field, results, history and tags, empty and error states). */
public final class Sp21SearchBinding {
    public final LinearLayout root;
    public final TitleLayout titleLayout;
    public final MaterialToolbar toolbar;
    public final SearchView searchView;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final TryToReloadView errorView;
    public final MessageLayout emptyLayout;
    public final MessageLayout noResultsLayout;
    public final TextView placeholderTitle;
    public final TextView tagsTitle;
    public final TextView historyTitle;
    public final LinearLayout historyContainer;
    public final TagsView tagsView;
    private Object viewModel;

    private Sp21SearchBinding(View root) {
        this.root = (LinearLayout) root;
        this.titleLayout = new TitleLayout(root.findViewById(R.id.titleView));
        this.toolbar = root.findViewById(R.id.toolbar);
        this.searchView = root.findViewById(R.id.searchView);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.errorView = root.findViewById(R.id.errorView);
        this.emptyLayout = new MessageLayout(root.findViewById(R.id.emptyLayout));
        this.noResultsLayout = new MessageLayout(root.findViewById(R.id.noResultsLayout));
        this.placeholderTitle = root.findViewById(R.id.placeholderTitle);
        this.tagsTitle = root.findViewById(R.id.tagsTitle);
        this.historyTitle = root.findViewById(R.id.historyTitle);
        this.historyContainer = root.findViewById(R.id.historyContainer);
        this.tagsView = root.findViewById(R.id.tagsView);
    }

    public static Sp21SearchBinding inflate(LayoutInflater inflater) {
        return new Sp21SearchBinding(inflater.inflate(LayoutIds.sp21_activity_search, null, false));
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

    public static final class TitleLayout {
        public final TextView titleView;

        TitleLayout(TextView titleView) {
            this.titleView = titleView;
        }
    }

    /** An included message: its root, title and subtitle. */
    public static final class MessageLayout {
        public final View root;
        public final TextView title;
        public final TextView subtitle;

        MessageLayout(View root) {
            this.root = root;
            this.title = root.findViewById(R.id.title);
            this.subtitle = root.findViewById(R.id.subtitle);
        }
    }
}
