package ru.belrolia.reader4.data.comment;

/** The reaction counts of a chat message, by kind. */
public class ChatCommentEmotion {
    private int like;
    private int haha;
    private int wow;
    private int sad;
    private int angry;
    private int dislike;

    public int getLike() {
        return like;
    }

    public int getHaha() {
        return haha;
    }

    public int getWow() {
        return wow;
    }

    public int getSad() {
        return sad;
    }

    public int getAngry() {
        return angry;
    }

    public int getDislike() {
        return dislike;
    }
}
