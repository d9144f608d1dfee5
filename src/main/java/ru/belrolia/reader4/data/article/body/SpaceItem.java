package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.IArticle;

/** A blank gap between rows. */
public class SpaceItem implements IBodyItem, IArticle, Serializable {
    private int height;

    public SpaceItem() {
    }

    public SpaceItem(int height) {
        this.height = height;
    }

    @Override
    public String getType() {
        return "space";
    }

    @Override
    public int getIntType() {
        return 160;
    }

    public int getHeight() {
        return height;
    }
}
