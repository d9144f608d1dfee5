package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.article.IBodyItem;

/** Base of the article body rows: the item bound last, its theme, and the colours/fonts a row re-applies. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected IBodyItem mCurrentBodyItem;
    /** The colour theme the row is drawn in (0: the default). */
    protected int mTheme;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Applies the row's colours and fonts; rows override it. */
    public void setupScheme() {
    }
}
