package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** The place of an ad in the body. */
public class StubAdsItem implements IBodyItem, Serializable {
    @Override
    public String getType() {
        return "ads";
    }

    @Override
    public int getIntType() {
        return 230;
    }
}
