package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;

import ru.belrolia.inosmi.articles.viewmodel.InosmiArticlesViewModel;
import ru.belrolia.inosmi.ui.view.ProgressView;

/** View binding of layout inosmi_activity_articles (toolbar, article pager, one-article container, progress). */
public final class ActivityInosmiArticlesBinding {
    public final LinearLayout root;
    public final ViewPager viewPager;
    public final AppBar appBar;
    public final ProgressLayout progressLayout;
    private InosmiArticlesViewModel viewModel;

    private ActivityInosmiArticlesBinding(View root) {
        this.root = (LinearLayout) root;
        this.viewPager = root.findViewById(R.id.viewPager);
        this.appBar = new AppBar(root.findViewById(ResourceIds.toolbar));
        this.progressLayout = new ProgressLayout(root.findViewById(ResourceIds.progressView));
    }

    public static ActivityInosmiArticlesBinding inflate(LayoutInflater inflater) {
        return new ActivityInosmiArticlesBinding(inflater.inflate(LayoutIds.inosmi_activity_articles, null, false));
    }

    public LinearLayout getRoot() {
        return root;
    }

    public void setViewModel(InosmiArticlesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public static final class AppBar {
        public final MaterialToolbar toolbar;

        AppBar(MaterialToolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    public static final class ProgressLayout {
        public final ProgressView progressView;

        ProgressLayout(ProgressView progressView) {
            this.progressView = progressView;
        }
    }
}
