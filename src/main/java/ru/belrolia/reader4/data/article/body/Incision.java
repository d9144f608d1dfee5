package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** An inset block (title, text, cover) that opens expanded. */
public class Incision implements IBodyItem, Serializable {
    private String title;
    private String body;
    private Media cover;

    public Incision() {
    }

    public Incision(String title, String body, Media cover) {
        this.title = title;
        this.body = body;
        this.cover = cover;
    }

    @Override
    public String getType() {
        return "incision";
    }

    @Override
    public int getIntType() {
        return 290;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Media getCover() {
        return cover;
    }
}
