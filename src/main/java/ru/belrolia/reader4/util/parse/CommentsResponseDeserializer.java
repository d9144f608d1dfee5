package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.comment.NextPageComment;

/**
 * Reads an article's comments: {@code {"messages": [...], "isCommentingOpen": bool,
 * "nextPage": {"after_datetime", "after_id"}}}; reactions go through the ReactionsBodyItem reader registered beside.
 */
public class CommentsResponseDeserializer implements JsonDeserializer<CommentsResponse> {
    @Override
    public CommentsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        boolean open = !o.has("isCommentingOpen") || o.get("isCommentingOpen").getAsBoolean();
        NextPageComment next = null;
        if (o.has("nextPage") && o.get("nextPage").isJsonObject()) {
            JsonObject n = o.getAsJsonObject("nextPage");
            next = new NextPageComment(n.has("after_datetime") ? n.get("after_datetime").getAsString() : null,
                    n.has("after_id") ? n.get("after_id").getAsString() : null);
        }
        return new CommentsResponse(ChatMessageReader.read(
                o.has("messages") && o.get("messages").isJsonArray() ? o.getAsJsonArray("messages") : null, context),
                open, next);
    }
}
