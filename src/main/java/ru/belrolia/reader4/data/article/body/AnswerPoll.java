package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

/** One answer of a poll: its text, votes and whether the user chose it. */
public class AnswerPoll implements Serializable {
    private String id;
    private String text;
    private int votes;
    private boolean selected;

    public AnswerPoll() {
    }

    public AnswerPoll(String id, String text, int votes, boolean selected) {
        this.id = id;
        this.text = text;
        this.votes = votes;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getVotes() {
        return votes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
