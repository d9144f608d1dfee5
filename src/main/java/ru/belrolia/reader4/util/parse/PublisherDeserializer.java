package ru.belrolia.reader4.util.parse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Publisher;

/** Reads a publisher: title, country_title, media (its logo), original {title, url}. */
public class PublisherDeserializer implements JsonDeserializer<Publisher> {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(ApiEngineHelper.NAMING).create();

    @Override
    public Publisher deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json == null || !json.isJsonObject() ? null : GSON.fromJson(json, Publisher.class);
    }
}
