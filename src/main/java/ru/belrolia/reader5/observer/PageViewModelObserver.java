/*
 * On each news model update, tells the article click listener which feed is current, then hands
 * the model's news list to the list adapter. Both collaborators are required at construction and
 * are null-checked there.
 */
package ru.belrolia.reader5.observer;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.reader5.data.INewsModel;
import ru.belrolia.reader5.listener.ArticleListClickListener;

public final class PageViewModelObserver implements Observer<INewsModel> {
    private final ArticleListClickListener articleListener;
    private final ListOfArticlesAdapter listAdapter;

    public PageViewModelObserver(ArticleListClickListener articleListener, ListOfArticlesAdapter listAdapter) {
        Intrinsics.checkNotNullParameter(articleListener, "articleListener");
        Intrinsics.checkNotNullParameter(listAdapter, "listAdapter");
        this.articleListener = articleListener;
        this.listAdapter = listAdapter;
    }

    @Override
    public void onChanged(INewsModel news) {
        Intrinsics.checkNotNullParameter(news, "t");
        // The feed is set before the data, so a click on a row bound from this update is handled
        // with the matching feed.
        articleListener.setFeed(news.getCurrentFeed());
        listAdapter.setData(news.getNews(), false);
    }
}
