package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.riadata.core.model.IArticle;
import ru.belrolia.riadata.core.model.Media;

/** An article as a feed lists it: title, time, cover, publisher, counts and kind. */
public class ArticleShort implements IArticle, Serializable {
    /** The kind of article, from its type name. */
    public enum ArticleType {
        ARTICLE, AUDIO, CARTOON, INFOGRAPHICS, PHOTOBOOK, PODCAST, POLL, QUIZ, VIDEO;

        public static ArticleType of(String type) {
            if (type != null) {
                for (ArticleType t : values()) {
                    if (t.name().equalsIgnoreCase(type)) {
                        return t;
                    }
                }
            }
            return ARTICLE;
        }
    }

    private String id;
    private String issuer;
    private String url;
    private String title;
    private String type;
    private long publishedAt;
    private Media cover;
    private String publisherStr;
    private String extra;
    private int views;
    private int comments;
    private ArrayList<Author> authors;
    private transient Publisher publisher;
    private transient Block block;
    private boolean important;
    private boolean mostViewed;
    private boolean mostCommented;

    public String getId() {
        return id;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public Media getCover() {
        return cover;
    }

    public String getType() {
        return type;
    }

    public ArticleType getArticleType() {
        return ArticleType.of(type);
    }

    public String getPublisherStr() {
        return publisherStr;
    }

    public String getExtra() {
        return extra;
    }

    public int getViews() {
        return views;
    }

    public int getComments() {
        return comments;
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean getMostViewed() {
        return mostViewed;
    }

    public void setMostViewed(boolean mostViewed) {
        this.mostViewed = mostViewed;
    }

    public boolean getMostCommented() {
        return mostCommented;
    }

    public void setMostCommented(boolean mostCommented) {
        this.mostCommented = mostCommented;
    }
}
