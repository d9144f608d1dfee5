package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/** A tag of an article; super tags stand out. */
public class TagItem implements Serializable {
    private String id;
    private String title;
    private String url;
    private boolean isSuper;

    public TagItem() {
    }

    public TagItem(String id, String title, String url, boolean isSuper) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isSuper = isSuper;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuper() {
        return isSuper;
    }
}
