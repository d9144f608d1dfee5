package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;

/** A poll in the body. */
public class Poll implements IBodyItem, Serializable {
    private String id;
    private String title;
    private ArrayList<AnswerPoll> answers;

    public Poll() {
    }

    public Poll(String id, String title, ArrayList<AnswerPoll> answers) {
        this.id = id;
        this.title = title;
        this.answers = answers;
    }

    @Override
    public String getType() {
        return "poll";
    }

    @Override
    public int getIntType() {
        return 280;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<AnswerPoll> getAnswers() {
        return answers;
    }
}
