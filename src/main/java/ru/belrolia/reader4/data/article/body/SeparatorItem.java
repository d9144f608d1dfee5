package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** A separator line between body rows. */
public class SeparatorItem implements IBodyItem, Serializable {
    @Override
    public String getType() {
        return "separator";
    }

    @Override
    public int getIntType() {
        return 180;
    }
}
