package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** Embedded outside content shown in a web view. */
public class ExternalBaseBodyItem implements IBodyItem, Serializable {
    private String type;
    private ExternalMedia media;

    public ExternalMedia getMedia() {
        return media;
    }

    public ExternalBaseBodyItem() {
    }

    public ExternalBaseBodyItem(String type, ExternalMedia media) {
        this.type = type;
        this.media = media;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getIntType() {
        return 40;
    }
}
