package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import app.AppContext;

/**
 * Values kept across launches, by key.
 */
public final class KeyValueStore {
    private static volatile KeyValueStore instance;
    private final SharedPreferences prefs;

    private KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(AppContext.get().getSharedPreferences("key_value_store", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** A string array kept as a JSON array under the key; empty when there is none. */
    public String[] getStringArray(String key) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.optString(i);
            }
            return values;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public String[] getArray(String key) {
        return getStringArray(key);
    }

    public String[] getValues(String key) {
        return getStringArray(key);
    }
}
