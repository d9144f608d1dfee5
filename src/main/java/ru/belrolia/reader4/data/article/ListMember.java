package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/** A list (story, rubric) an article belongs to. */
public class ListMember implements Serializable {
    private String id;
    private String title;

    public ListMember() {
    }

    public ListMember(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
