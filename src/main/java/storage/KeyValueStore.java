package storage;

import android.content.Context;
import android.content.SharedPreferences;
import common.AppContext;

/** App-wide string key-value store in SharedPreferences. */
public final class KeyValueStore {
    private static volatile KeyValueStore instance;

    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public static KeyValueStore instance() {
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
        return instance();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
