package ru.belrolia.reader4.data.comment;

/** A notice the chat sends one user (a ban, a profanity warning, an unban), with a count. */
public class ChatUserNotification {
    private String type;
    private String subtype;
    private int count;

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public int getCount() {
        return count;
    }
}
