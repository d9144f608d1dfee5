package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;

/** An article's like/dislike counts came back. */
public class IncomeLikeDislikeResult extends BaseEvent {
    private final LikeDislikeBodyItem likeDislikeBodyItem;

    public IncomeLikeDislikeResult(LikeDislikeBodyItem likeDislikeBodyItem) {
        this.likeDislikeBodyItem = likeDislikeBodyItem;
    }

    public LikeDislikeBodyItem getLikeDislikeBodyItem() {
        return likeDislikeBodyItem;
    }
}
