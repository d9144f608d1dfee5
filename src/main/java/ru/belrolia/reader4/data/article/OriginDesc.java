package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/** The original a translated article comes from: its title and address. */
public class OriginDesc implements Serializable {
    private String title;
    private String url;

    public OriginDesc() {
    }

    public OriginDesc(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
