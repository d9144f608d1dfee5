package ru.belrolia.reader4.data.article.body;

/** An embedded video. */
public class ExternalYoutubeBodyItem extends ExternalBaseBodyItem {
    public ExternalYoutubeBodyItem(String type, ExternalMedia media) {
        super(type, media);
    }

    @Override
    public int getIntType() {
        return 70;
    }
}
