package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.Media;

/** An article's photo book shown in the body. */
public class ArticlePhotobookItem implements IBodyItem, Serializable {
    private ArrayList<Media> medias;

    public ArticlePhotobookItem() {
    }

    public ArticlePhotobookItem(ArrayList<Media> medias) {
        this.medias = medias;
    }

    @Override
    public String getType() {
        return "photobook";
    }

    @Override
    public int getIntType() {
        return 410;
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }
}
