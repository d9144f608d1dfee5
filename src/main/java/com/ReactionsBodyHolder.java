package com;

import android.view.View;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader5.ui.view.ReactionsViewInosmi;

/** The article's reactions row (like, dislike). */
public final class ReactionsBodyHolder extends BaseViewHolder {
    private final ReactionsViewInosmi reactionsView;

    public ReactionsBodyHolder(View itemView) {
        super(itemView);
        reactionsView = itemView.findViewById(R.id.item_body_reactions_view);
    }

    public void bind(ReactionsBodyItem item) {
        mCurrentBodyItem = item;
        reactionsView.onBind(item);
    }
}
