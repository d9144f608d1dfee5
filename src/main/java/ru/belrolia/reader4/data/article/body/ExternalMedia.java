package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

/** Embedded outside content: its address, code and size. */
public class ExternalMedia implements Serializable {
    private String url;
    private String html;
    private String id;
    private int width;
    private int height;

    public ExternalMedia() {
    }

    public ExternalMedia(String url, String html, String id, int width, int height) {
        this.url = url;
        this.html = html;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
