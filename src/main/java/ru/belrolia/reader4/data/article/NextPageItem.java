package ru.belrolia.reader4.data.article;

import java.io.Serializable;

import ru.belrolia.riadata.core.model.IArticle;

/** The place in a feed where its next page is loaded from. */
public class NextPageItem implements IArticle, Serializable {
    private String complexId;
    private String url;
    private boolean inProgress;

    public NextPageItem() {
    }

    public NextPageItem(String complexId, String url, boolean inProgress) {
        this.complexId = complexId;
        this.url = url;
        this.inProgress = inProgress;
    }

    public String getComplexId() {
        return complexId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
