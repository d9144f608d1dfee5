package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** The article's lead. */
public class LeadBodyItem implements IBodyItem, Serializable {
    private String lead;

    public LeadBodyItem() {
    }

    public LeadBodyItem(String lead) {
        this.lead = lead;
    }

    @Override
    public String getType() {
        return "lead";
    }

    @Override
    public int getIntType() {
        return 340;
    }

    public String getLead() {
        return lead;
    }
}
