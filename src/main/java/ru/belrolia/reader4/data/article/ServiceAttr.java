package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/** Service flags of an article. */
public class ServiceAttr implements Serializable {
    private boolean noAds;
    private boolean noComments;

    public ServiceAttr() {
    }

    public ServiceAttr(boolean noAds, boolean noComments) {
        this.noAds = noAds;
        this.noComments = noComments;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public boolean isNoComments() {
        return noComments;
    }
}
