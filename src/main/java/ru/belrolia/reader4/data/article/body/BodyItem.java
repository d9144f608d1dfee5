package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** A body row of HTML text or of media (image, video, gif). */
public class BodyItem implements IBodyItem, Serializable {
    private String type;
    private String html;
    private ArrayList<Media> medias;
    private String articleId;
    private String issuer;
    private String url;

    public String getHtml() {
        return html;
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getUrl() {
        return url;
    }

    public BodyItem() {
    }

    public BodyItem(String type, String html, ArrayList<Media> medias, String articleId, String issuer, String url) {
        this.type = type;
        this.html = html;
        this.medias = medias;
        this.articleId = articleId;
        this.issuer = issuer;
        this.url = url;
    }

    @Override
    public String getType() {
        return type;
    }

    /** 10 text, 30 media (the adapter picks the view by the first media's kind), 45 an embedded page. */
    @Override
    public int getIntType() {
        if ("media".equals(type)) {
            return 30;
        }
        return "embed".equals(type) ? 45 : 10;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMedias(ArrayList<Media> medias) {
        this.medias = medias;
    }
}
