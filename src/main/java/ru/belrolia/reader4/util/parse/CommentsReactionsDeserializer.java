package ru.belrolia.reader4.util.parse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

/**
 * Reads a chat message's reactions ({@code {"articleId": .., "emotions": {like, haha, wow, sad, angry, dislike}}})
 * as the six units 5, 10, 20, 30, 40, 50 with their counts, none chosen yet.
 */
public class CommentsReactionsDeserializer implements JsonDeserializer<ReactionsBodyItem> {
    private static final String[] KINDS = {"like", "haha", "wow", "sad", "angry", "dislike"};
    private static final int[] TYPES = {5, 10, 20, 30, 40, 50};

    @Override
    public ReactionsBodyItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject message = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        String articleId = message.has("articleId") ? message.get("articleId").getAsString() : "";
        JsonObject emotions = message.has("emotions") && message.get("emotions").isJsonObject()
                ? message.getAsJsonObject("emotions") : new JsonObject();
        ReactionsBodyItem item = new ReactionsBodyItem(articleId, "", "");
        ArrayList<ReactionUnit> units = new ArrayList<>();
        for (int i = 0; i < KINDS.length; i++) {
            int count = emotions.has(KINDS[i]) ? emotions.get(KINDS[i]).getAsInt() : 0;
            units.add(new ReactionUnit(TYPES[i], count, false));
        }
        item.setReactionUnits(units);
        return item;
    }
}
