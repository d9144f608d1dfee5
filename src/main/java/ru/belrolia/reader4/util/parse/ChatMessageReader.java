package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentState;
import ru.belrolia.reader4.data.comment.User;

/**
 * Reads chat messages (the form the live chat sends: id, userId, nickname, avatar, body, date {sec, usec},
 * parentId, parent {userId, nickname, avatar, body}, emotions) into comments.
 */
final class ChatMessageReader {
    private ChatMessageReader() {
    }

    static ArrayList<Comment> read(JsonArray messages, JsonDeserializationContext context) {
        ArrayList<Comment> comments = new ArrayList<>();
        if (messages == null) {
            return comments;
        }
        for (JsonElement e : messages) {
            if (e.isJsonObject()) {
                comments.add(comment(e.getAsJsonObject(), context));
            }
        }
        return comments;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Comment comment(JsonObject m, JsonDeserializationContext context) {
        JsonObject date = m.has("date") && m.get("date").isJsonObject() ? m.getAsJsonObject("date") : new JsonObject();
        String sec = date.has("sec") ? date.get("sec").getAsString() : "0";
        String usec = date.has("usec") ? date.get("usec").getAsString() : "0";
        Comment parent = null;
        if (m.has("parent") && m.get("parent").isJsonObject()) {
            JsonObject p = m.getAsJsonObject("parent");
            parent = new Comment(String.valueOf(string(m, "parentId")), true,
                    new User(string(p, "userId"), true, string(p, "nickname"), string(p, "avatar")),
                    String.valueOf(string(p, "body")), "0", "", null, CommentState.SEND_OK);
        }
        Comment comment = new Comment(String.valueOf(string(m, "id")), true,
                new User(string(m, "userId"), true, string(m, "nickname"), string(m, "avatar")),
                String.valueOf(string(m, "body")), sec, sec + "." + ("000000" + usec).substring(Math.min(usec.length(), 6)), parent, CommentState.SEND_OK);
        comment.setReactions(context.deserialize(m, ReactionsBodyItem.class));
        return comment;
    }
}
