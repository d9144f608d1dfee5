/*
 * Turns a JSON object's "medias" array into a BodyItem of type "media". Each object entry is
 * parsed by MediaFactory, and entries that are not objects or that the factory rejects are
 * dropped. The result is null when the key is absent, when its value is not an array, or when no
 * entry survives.
 */
package com;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.riadata.core.model.Media;

public final class MediaBodyParser {
    public static final MediaBodyParser INSTANCE = new MediaBodyParser();

    /**
     * Synchronized on the shared INSTANCE, so concurrent calls run one at a time.
     */
    public final synchronized BodyItem parseMediaBody(JsonObject json) {
        Intrinsics.checkNotNullParameter(json, "json");

        if (!json.has("medias")) {
            return null;
        }

        JsonElement jsonElement = json.get("medias");
        // An explicit JSON null is not an array, so { "medias": null } also returns null.
        if (!jsonElement.isJsonArray()) {
            return null;
        }

        JsonArray jsonArray = jsonElement.getAsJsonArray();
        ArrayList<Media> medias = new ArrayList<>();

        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement mediaElement = jsonArray.get(i);
            // Numbers, strings, nested arrays and null entries are skipped without error.
            if (mediaElement.isJsonObject()) {
                MediaFactory mediaFactory = MediaFactory.INSTANCE;
                JsonObject jsonObjectMedia = mediaElement.getAsJsonObject();
                Intrinsics.checkNotNullExpressionValue(jsonObjectMedia, "getAsJsonObject(...)");
                Media media = mediaFactory.parse(jsonObjectMedia);
                if (media != null) {
                    medias.add(media);
                }
            }
        }

        // An array with nothing usable, such as [1, "x"], yields null rather than an empty body
        // item.
        if (medias.isEmpty()) {
            return null;
        }

        BodyItem bodyItem = new BodyItem();
        bodyItem.setType("media");
        bodyItem.setMedias(medias);
        return bodyItem;
    }
}
