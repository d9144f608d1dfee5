package ru.belrolia.reader4.data.article.body;

/** An embedded post of a social network. */
public class ExternalVkBodyItem extends ExternalBaseBodyItem {
    public ExternalVkBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 270;
    }
}
