package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Reads models from JSON with a caller's Gson (its own rules, e.g. skipped fields). */
public final class ModelFactory {
    private ModelFactory() {
    }

    /** The items of a JSON array as models; an empty list for empty or unreadable text. */
    public static <T> List<T> createModels(String json, Class<T> type, Gson gson) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonArray()) {
                JsonArray array = root.getAsJsonArray();
                for (JsonElement element : array) {
                    list.add(gson.fromJson(element, type));
                }
            }
        } catch (RuntimeException ignored) {
            list.clear();
        }
        return list;
    }
}
