package ru.belrolia.reader4.data.article.body;

/** Embedded content that can't be shown here; opened in the browser. */
public class ExternalStubBodyItem extends ExternalBaseBodyItem {
    public ExternalStubBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 250;
    }
}
