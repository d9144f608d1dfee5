package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import ru.belrolia.reader4.data.comment.CommentSingleResponse;

/** Reads one comment with its answers: {@code {"messages": [...]}} in the chat message form. */
public class CommentSingleResponseDeserializer implements JsonDeserializer<CommentSingleResponse> {
    @Override
    public CommentSingleResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        return new CommentSingleResponse(ChatMessageReader.read(
                o.has("messages") && o.get("messages").isJsonArray() ? o.getAsJsonArray("messages") : null, context));
    }
}
