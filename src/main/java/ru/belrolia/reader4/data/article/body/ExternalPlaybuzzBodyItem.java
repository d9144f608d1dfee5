package ru.belrolia.reader4.data.article.body;

/** An embedded interactive piece. */
public class ExternalPlaybuzzBodyItem extends ExternalBaseBodyItem {
    public ExternalPlaybuzzBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 130;
    }
}
