package ru.belrolia.reader4.data.article.body;

/** An embedded post of a microblog. */
public class ExternalTwBodyItem extends ExternalBaseBodyItem {
    public ExternalTwBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 50;
    }
}
