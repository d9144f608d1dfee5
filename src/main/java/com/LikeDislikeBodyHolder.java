package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;

/** The article's likes and dislikes. */
public final class LikeDislikeBodyHolder extends BaseViewHolder {
    private final TextView likes;
    private final TextView dislikes;

    public LikeDislikeBodyHolder(View itemView) {
        super(itemView);
        likes = itemView.findViewById(R.id.like_dislike_item_like_button_text_view);
        dislikes = itemView.findViewById(R.id.like_dislike_item_dislike_button_text_view);
    }

    public void bind(LikeDislikeBodyItem item) {
        mCurrentBodyItem = item;
        likes.setText(String.valueOf(item.getLikes()));
        dislikes.setText(String.valueOf(item.getDislikes()));
    }
}
