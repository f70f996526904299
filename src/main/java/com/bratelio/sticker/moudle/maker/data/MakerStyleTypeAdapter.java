/*
 * Converts MakerStyleEntity to and from JSON for Gson, acting as both deserializer and serializer.
 * Reading copies id and thumb when present and accepts content either as a nested object, decoded
 * through the calling context, or as a string holding JSON, decoded by a separate Gson. Writing
 * always emits content as a nested object, so content read from a string form is written back as
 * an object.
 */
package com.bratelio.sticker.moudle.maker.data;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratelio.sticker.moudle.maker.Material;

import java.lang.reflect.Type;

public class MakerStyleTypeAdapter implements JsonDeserializer<MakerStyleEntity>, JsonSerializer<MakerStyleEntity> {

    /**
     * A new Gson with default settings is used, so adapters registered on the calling Gson do not
     * apply to string-encoded content.
     */
    private Material parseMaterial(String materialJson) {
        Gson gson = new Gson();
        return gson.fromJson(materialJson, Material.class);
    }

    @Override
    public JsonElement serialize(MakerStyleEntity src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeEntity(src, typeOfSrc, context);
    }

    @Override
    public MakerStyleEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        MakerStyleEntity style = new MakerStyleEntity();
        // A missing id or thumb leaves the entity's default value; a numeric id is stored as its
        // string form.
        JsonPrimitive id = jsonObject.getAsJsonPrimitive("id");
        if (id != null) {
            style.setId(id.getAsString());
        }
        JsonPrimitive thumb = jsonObject.getAsJsonPrimitive("thumb");
        if (thumb != null) {
            style.setThumb(thumb.getAsString());
        }

        // content may be an embedded object or a JSON string
        JsonElement content = jsonObject.get("content");
        if (content != null && content.isJsonObject()) {
            style.setContent(context.deserialize(content, Material.class));
        } else if (content != null && content.isJsonPrimitive()) {
            style.setContent(parseMaterial(content.getAsString()));
        }
        return style;
    }

    public JsonElement serializeEntity(MakerStyleEntity src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("thumb", src.getThumb());
        // A null field becomes JSON null here, as addProperty also does for a null id or thumb.
        jsonObject.add("content", context.serialize(src.getContent()));
        return jsonObject;
    }
}
