package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Free-form key/value extras carried by a pack or a sticker, read back with a default.
 */
public class Extras {

    private final Map<String, Object> values = new HashMap<>();

    public void putExtra(String key, Object value) {
        values.put(key, value);
    }

    public Object getExtra(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public Object getObjectExtra(String key) {
        return values.get(key);
    }

    public String getStringExtra(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getIntExtra(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayListExtra(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? (ArrayList<String>) value : null;
    }

    public void removeExtra(String key) {
        values.remove(key);
    }
}
