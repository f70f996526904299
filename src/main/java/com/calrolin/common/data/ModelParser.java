package com.calrolin.common.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON models: Gson fills the fields, then supplyModel lets a model read what Gson
 * cannot map from the same JSON object.
 */
public abstract class ModelParser {

    protected void supplyModel(JSONObject jsonObject) {
    }

    public static <T> T createModel(String json, Class<T> cls) {
        return createModel(json, cls, new Gson());
    }

    /** The model, or null when the text is empty or does not parse. */
    public static <T> T createModel(String json, Class<T> cls, Gson gson) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromElement(JsonParser.parseString(json), cls, gson);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> createModels(String json, Class<T> cls) {
        return createModels(json, cls, new Gson());
    }

    /** The models of a JSON array, or null when the text is empty or does not parse. */
    public static <T> List<T> createModels(String json, Class<T> cls, Gson gson) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<T> models = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                T model = fromElement(element, cls, gson);
                if (model != null) {
                    models.add(model);
                }
            }
            return models;
        } catch (Exception e) {
            return null;
        }
    }

    public static String model2Json(Object model) {
        return new Gson().toJson(model);
    }

    public static String models2Json(List<?> models) {
        return new Gson().toJson(models);
    }

    private static <T> T fromElement(JsonElement element, Class<T> cls, Gson gson) throws Exception {
        T model = gson.fromJson(element, cls);
        if (model instanceof ModelParser && element.isJsonObject()) {
            ((ModelParser) model).supplyModel(new JSONObject(element.toString()));
        }
        return model;
    }
}
