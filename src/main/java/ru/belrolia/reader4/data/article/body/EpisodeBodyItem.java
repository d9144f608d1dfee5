package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** A podcast episode in an article body. */
public class EpisodeBodyItem implements IBodyItem, Serializable {
    private final String id;
    private final String podcastId;
    private final String title;
    private final String description;
    private final String url;
    private final String sourceUrl;
    private final String issuer;
    private final long duration;

    public EpisodeBodyItem(String id, String podcastId, String title, String description, String url,
                           String sourceUrl, String issuer, long duration) {
        this.id = id;
        this.podcastId = podcastId;
        this.title = title;
        this.description = description;
        this.url = url;
        this.sourceUrl = sourceUrl;
        this.issuer = issuer;
        this.duration = duration;
    }

    @Override
    public String getType() {
        return "episode";
    }

    @Override
    public int getIntType() {
        return 420;
    }

    public String getId() {
        return id;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getIssuer() {
        return issuer;
    }

    public long getDuration() {
        return duration;
    }
}
