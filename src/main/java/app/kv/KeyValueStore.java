package app.kv;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/** The app's persistent key-value settings, kept in SharedPreferences. */
public final class KeyValueStore {
    private static volatile KeyValueStore instance;
    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(global.AppContext.get());
                }
            }
        }
        return instance;
    }

    public static KeyValueStore store() {
        return getInstance();
    }

    public static KeyValueStore instance() {
        return getInstance();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String[] getStringArray(String key) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Stores a Boolean, Integer or Long as such, a String[] as a JSON array, anything else as its
     * text (a Float reads back with getString); null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String[]) {
            JSONArray array = new JSONArray();
            for (String s : (String[]) value) {
                array.put(s);
            }
            editor.putString(key, array.toString());
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Adds one to an int value and returns the new value. */
    public int increase(String key) {
        int value = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, value).apply();
        return value;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
