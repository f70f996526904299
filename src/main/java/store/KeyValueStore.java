package store;

import android.content.Context;
import android.content.SharedPreferences;
import core.AppContext;

/** App-wide key-value store in SharedPreferences. */
public final class KeyValueStore {
    private static volatile KeyValueStore instance;

    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("kv_store", Context.MODE_PRIVATE);
    }

    public static KeyValueStore get() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(AppContext.getAppContext());
                }
            }
        }
        return instance;
    }

    public static KeyValueStore getInstance() {
        return get();
    }

    /** Stores a Boolean, Integer, Long or String; anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
