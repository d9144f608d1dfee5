package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Publisher;

/** The article's date row (310 in the header, 320 in the body), with its publisher. */
public class DateTimeBodyItem implements IBodyItem, Serializable {
    private String type;
    private long unixTime;
    private Publisher publisher;

    public long getUnixTime() {
        return unixTime;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public DateTimeBodyItem(String type, long unixTime) {
        this.type = type;
        this.unixTime = unixTime;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getIntType() {
        return "datetime_header".equals(type) ? 310 : 320;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }
}
