package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/** An author of an article, shown as a body row. */
public class Author implements IBodyItem, Serializable {
    private String name;
    private String id;

    public Author() {
    }

    public Author(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getType() {
        return "author";
    }

    @Override
    public int getIntType() {
        return 350;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
