package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.BaseEvent;
import java.util.ArrayList;

/** A page of comments was loaded. */
@SuppressWarnings("unchecked")
public class IncomeCommentsResult extends BaseEvent {
    private final boolean loadMore;
    private final boolean commentingOpen;
    private final ArrayList<IComment> comments;

    public IncomeCommentsResult(boolean loadMore, boolean commentingOpen, ArrayList<?> comments) {
        this.loadMore = loadMore;
        this.commentingOpen = commentingOpen;
        this.comments = (ArrayList<IComment>) (ArrayList) comments;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isCommentingOpen() {
        return commentingOpen;
    }

    public ArrayList<IComment> getComments() {
        return comments;
    }
}
