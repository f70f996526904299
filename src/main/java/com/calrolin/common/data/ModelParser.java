package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Reads models from JSON with Gson. */
public final class ModelParser {
    private static final Gson GSON = new Gson();

    private ModelParser() {
    }

    /** The items of a JSON array as models; an empty list for empty or unreadable text. */
    public static <T> List<T> createModels(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonArray()) {
                JsonArray array = root.getAsJsonArray();
                for (JsonElement element : array) {
                    list.add(GSON.fromJson(element, type));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }
}
