package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Publisher;

/** A body row with a title and the article's publisher. */
public class BaseBodyItem implements IBodyItem, Serializable {
    private String type;
    private String title;
    private Publisher publisher;

    public BaseBodyItem() {
    }

    public BaseBodyItem(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public String getType() {
        return type;
    }

    public int getIntType() {
        return 330;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }
}
