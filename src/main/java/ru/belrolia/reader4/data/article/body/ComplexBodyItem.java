package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;

/** A body row made of several rows, spread into the body when it is built. */
public class ComplexBodyItem implements IBodyItem, Serializable {
    private ArrayList<IBodyItem> items;

    public ComplexBodyItem() {
    }

    public ComplexBodyItem(ArrayList<IBodyItem> items) {
        this.items = items;
    }

    @Override
    public String getType() {
        return "complex";
    }

    @Override
    public int getIntType() {
        return 0;
    }

    public ArrayList<IBodyItem> getItems() {
        return items;
    }
}
