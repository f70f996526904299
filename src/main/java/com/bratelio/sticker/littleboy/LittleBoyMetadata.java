package com.bratelio.sticker.littleboy;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * What WhatsApp's sticker metadata says of one sticker file, and where it came from, as a record
 * entry stores it (the keys model.Sticker2 reads back).
 */
public class LittleBoyMetadata {
    public String id;
    public String packName;
    public String publisher;
    public String provider;
    public String stickerPackId;
    public String androidLink;
    public String iosLink;
    public String filePath;
    public long fileSize;
    public long timestamp;

    /** The sticker's own id; its file's name when it has none. */
    public String getId() {
        if (!TextUtils.isEmpty(id) || TextUtils.isEmpty(filePath)) {
            return id;
        }
        return new File(filePath).getName();
    }

    /** Null when the entry is not JSON or names no file. */
    public static LittleBoyMetadata fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            LittleBoyMetadata m = new LittleBoyMetadata();
            m.filePath = o.optString("file_path");
            if (TextUtils.isEmpty(m.filePath)) {
                return null;
            }
            m.id = o.optString("name");
            m.stickerPackId = o.optString("sticker-pack-id");
            m.packName = o.optString("sticker-pack-name");
            m.publisher = o.optString("sticker-pack-publisher");
            m.androidLink = o.optString("android-play-store-link");
            m.iosLink = o.optString("ios-app-store-link");
            m.provider = o.optString("provider");
            m.fileSize = o.optLong("file_size");
            m.timestamp = o.optLong("timestamp");
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    /** withFile adds the file's path, size and the time of writing. */
    public JSONObject toJson(boolean withFile) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", getId());
        o.put("sticker-pack-id", stickerPackId);
        o.put("sticker-pack-name", packName);
        o.put("sticker-pack-publisher", publisher);
        o.put("android-play-store-link", androidLink);
        o.put("ios-app-store-link", iosLink);
        o.put("provider", provider);
        if (withFile) {
            o.put("file_path", filePath);
            o.put("file_size", fileSize);
            o.put("timestamp", timestamp > 0 ? timestamp : System.currentTimeMillis());
        }
        return o;
    }

    @Override
    public String toString() {
        return packName + "/" + getId() + " (" + provider + ")";
    }
}
