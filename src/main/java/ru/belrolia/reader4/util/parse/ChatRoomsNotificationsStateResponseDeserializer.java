package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.belrolia.reader4.data.comment.ChatRoomNotificationsState;
import ru.belrolia.reader4.data.comment.ChatRoomsNotificationStateResponse;

/** Reads chat notification states: {@code {"is_active": bool, "rooms": [{"article_id", "is_active"}]}}. */
public class ChatRoomsNotificationsStateResponseDeserializer
        implements JsonDeserializer<ChatRoomsNotificationStateResponse> {
    @Override
    public ChatRoomsNotificationStateResponse deserialize(JsonElement json, Type typeOfT,
                                                          JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        ArrayList<ChatRoomNotificationsState> rooms = new ArrayList<>();
        if (o.has("rooms") && o.get("rooms").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("rooms")) {
                JsonObject room = e.getAsJsonObject();
                rooms.add(new ChatRoomNotificationsState(room.get("article_id").getAsString(),
                        room.has("is_active") && room.get("is_active").getAsBoolean()));
            }
        }
        return new ChatRoomsNotificationStateResponse(o.has("is_active") && o.get("is_active").getAsBoolean(), rooms);
    }
}
