package ru.belrolia.reader4.data.article.body;

/** An embedded photo post. */
public class ExternalInstagramBodyItem extends ExternalBaseBodyItem {
    public ExternalInstagramBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 60;
    }
}
