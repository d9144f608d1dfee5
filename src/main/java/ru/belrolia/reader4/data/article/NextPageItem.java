package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.IArticle;

/** The place in a list where its next page is loaded from: the block and the next page's address. */
public class NextPageItem implements IArticle, Serializable {
    private final String complexId;
    private final String queryValue;
    private boolean inProgress;

    public NextPageItem(String complexId, String queryValue) {
        this.complexId = complexId;
        this.queryValue = queryValue;
    }

    public String getComplexId() {
        return complexId;
    }

    /** Tells one next-page place from another: its block and address. */
    public String getId() {
        return complexId + "|" + queryValue;
    }

    public String getQueryValue() {
        return queryValue;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
