package com.telvovex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.List;

/**
 * JSON of the SDK's beans, by field name. Times travel as epoch milliseconds. A JSON array read
 * with an element class gives a List of that class. Text that is not JSON gives null.
 */
public class JsonUtils {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, (JsonSerializer<Timestamp>) (src, type, ctx) -> new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, ctx) -> new Timestamp(json.getAsLong()))
            .create();

    public static Object fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            if (json.trim().startsWith("[")) {
                return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
            }
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.error("JsonUtils", e.toString());
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> String toJson(List<T> list, Class<T> cls) {
        return gson.toJson(list, TypeToken.getParameterized(List.class, cls).getType());
    }
}
