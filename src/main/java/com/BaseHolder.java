package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.article.ArticleShort;

/** Base of the feed rows' view holders: the article last bound, its rebind mark and where the list came from. */
public class BaseHolder extends RecyclerView.ViewHolder {
    protected ArticleShort mCurrentArticle;
    protected boolean mIsNeedRebind;
    private int articleParentSource;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public int getArticleParentSource() {
        return articleParentSource;
    }

    public void setArticleParentSource(int articleParentSource) {
        this.articleParentSource = articleParentSource;
    }
}
