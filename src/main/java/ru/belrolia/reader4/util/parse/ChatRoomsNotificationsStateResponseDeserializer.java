package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.comment.ChatRoomNotificationsState;
import ru.belrolia.reader4.data.comment.ChatRoomsNotificationStateResponse;

/**
 * Reads the chat notification states: {"is_active": bool, "states": [{"article_id", "is_active"}]}; an answer that
 * is no object gives null.
 */
public class ChatRoomsNotificationsStateResponseDeserializer implements JsonDeserializer<ChatRoomsNotificationStateResponse> {
    @Override
    public ChatRoomsNotificationStateResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        List<ChatRoomNotificationsState> states = new ArrayList<>();
        JsonElement list = o.get("states");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) {
                if (e.isJsonObject()) {
                    JsonObject s = e.getAsJsonObject();
                    states.add(new ChatRoomNotificationsState(
                            s.has("article_id") ? s.get("article_id").getAsString() : null,
                            s.has("is_active") && s.get("is_active").getAsBoolean()));
                }
            }
        }
        return new ChatRoomsNotificationStateResponse(o.has("is_active") && o.get("is_active").getAsBoolean(), states);
    }
}
