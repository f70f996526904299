package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON models, and the parser that makes them: Gson fills the fields, then a model
 * that extends this class gets supplyModel with the same JSON object to fill what Gson can't.
 */
public abstract class ModelParser {
    private static final Gson GSON = new Gson();

    protected ModelParser() {
    }

    /** Fills what plain field mapping leaves out; called after Gson has parsed the model. */
    protected void supplyModel(JSONObject json) throws Exception {
    }

    private static <T> T supply(T model, String json) {
        if (model instanceof ModelParser) {
            try {
                ((ModelParser) model).supplyModel(new JSONObject(json));
            } catch (Exception ignore) {
            }
        }
        return model;
    }

    public static <T> T createModel(String json, Class<T> cls) {
        return createModel(json, cls, GSON);
    }

    public static <T> T createModel(String json, Class<T> cls, Gson gson) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return supply(gson.fromJson(json, cls), json);
    }

    /** Parses a JSON array into a list; returns null when the text is no array. */
    public static <T> List<T> createModels(String json, Class<T> cls) {
        return createModels(json, cls, GSON);
    }

    public static <T> List<T> createModels(String json, Class<T> cls, Gson gson) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray()) {
            return null;
        }
        JsonArray array = root.getAsJsonArray();
        List<T> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(supply(gson.fromJson(element, cls), element.toString()));
        }
        return list;
    }

    public static String model2Json(Object model) {
        return GSON.toJson(model);
    }

    public static String models2Json(List<?> models) {
        return GSON.toJson(models);
    }
}
