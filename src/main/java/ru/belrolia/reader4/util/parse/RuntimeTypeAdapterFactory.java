package ru.belrolia.reader4.util.parse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a base type by a "type" label in the JSON: each registered subtype under its label.
 * Writing uses the value's own class and adds its label.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType, "type");
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != baseType) {
            return null;
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (!element.isJsonObject()) {
                    return null;
                }
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                Class<?> subtype = label == null ? null : labelToSubtype.get(label.getAsString());
                if (subtype == null) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) gson.getDelegateAdapter(RuntimeTypeAdapterFactory.this,
                        TypeToken.get(subtype));
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) gson.getDelegateAdapter(RuntimeTypeAdapterFactory.this,
                        TypeToken.get(value.getClass()));
                JsonElement tree = delegate.toJsonTree(value);
                String label = subtypeToLabel.get(value.getClass());
                if (label != null && tree.isJsonObject()) {
                    JsonObject labelled = new JsonObject();
                    labelled.addProperty(typeFieldName, label);
                    for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                        if (e.getKey().equals(typeFieldName)) {
                            throw new JsonParseException("a " + value.getClass() + " already has a " + typeFieldName);
                        }
                        labelled.add(e.getKey(), e.getValue());
                    }
                    tree = labelled;
                }
                Streams.write(tree, out);
            }
        };
    }
}
