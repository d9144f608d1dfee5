package ru.belrolia.reader4.data.hs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A section of the base state: a titled group of feeds (shown as tabs). */
public class Section implements java.io.Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("feeds")
    private List<Feed> feeds;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }
}
