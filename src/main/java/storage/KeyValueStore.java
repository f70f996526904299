package storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import core.AppContext;

/**
 * Values kept across launches, by key. Every value is kept as text and read back in the type the
 * caller asks for; lists and sets are kept as a JSON array; a value put with a lifetime (in
 * milliseconds) reads as absent once that time has passed.
 */
public final class KeyValueStore {
    private static final String EXPIRE_SUFFIX = "__expire_at";

    public static final KeyValueStore instance = new KeyValueStore();

    private volatile SharedPreferences prefs;

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return instance;
    }

    public static KeyValueStore store() {
        return instance;
    }

    public static KeyValueStore instance() {
        return instance;
    }

    public static KeyValueStore get() {
        return instance;
    }

    public static KeyValueStore getDefault() {
        return instance;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = AppContext.get().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    private String raw(String key) {
        SharedPreferences p = prefs();
        long expireAt = p.getLong(key + EXPIRE_SUFFIX, 0L);
        if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
            p.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        Object value = p.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean contains(String key) {
        return raw(key) != null;
    }

    public String getString(String key) {
        return raw(key);
    }

    public String getString(String key, String defaultValue) {
        String value = raw(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = raw(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        String value = raw(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        String value = raw(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getCount(String key) {
        return getInt(key, 0);
    }

    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs().edit().putString(key, String.valueOf(value)).remove(key + EXPIRE_SUFFIX).apply();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void put(String key, String... values) {
        if (values.length == 1) {
            put(key, (Object) values[0]);
            return;
        }
        putArray(key, values);
    }

    /** Keeps the value for lifeMillis milliseconds. */
    public boolean put(String key, long lifeMillis, Object value) {
        if (value == null) {
            remove(key);
            return false;
        }
        prefs().edit().putString(key, String.valueOf(value))
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + lifeMillis).apply();
        return true;
    }

    public boolean putWithExpire(String key, long lifeMillis, Object value) {
        return put(key, lifeMillis, value);
    }

    public boolean putWithExpiryMillis(String key, long lifeMillis, Object value) {
        return put(key, lifeMillis, value);
    }

    /** Keeps the value for lifeSeconds seconds. */
    public boolean putWithExpiry(String key, long lifeSeconds, Object value) {
        return put(key, lifeSeconds * 1000L, value);
    }

    public boolean putExpiring(String key, long lifeMillis, Object value) {
        return put(key, lifeMillis, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    /** Marks the key as seen (true). */
    public void mark(String key) {
        put(key, true);
    }

    public synchronized int increment(String key) {
        int value = getInt(key, 0) + 1;
        put(key, value);
        return value;
    }

    public int increase(String key) {
        return increment(key);
    }

    public int incrementAndGet(String key) {
        return increment(key);
    }

    public int recordAndGet(String key) {
        return increment(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
    }

    // ---- lists and sets, kept as a JSON array of text ----

    public String[] getStringArray(String key) {
        return getArray(key).toArray(new String[0]);
    }

    public List<String> getArray(String key) {
        List<String> list = new ArrayList<>();
        String value = raw(key);
        if (value == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            list.add(value);
        }
        return list;
    }

    private void writeArray(String key, Collection<String> values) {
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.put(v);
        }
        prefs().edit().putString(key, array.toString()).remove(key + EXPIRE_SUFFIX).apply();
    }

    public void putArray(String key, Object[] values) {
        List<String> list = new ArrayList<>();
        for (Object v : values) {
            list.add(String.valueOf(v));
        }
        writeArray(key, list);
    }

    public void putStringArray(String key, Object[] values) {
        putArray(key, values);
    }

    /** Adds the values to the set under key (each once). */
    public synchronized void add(String key, String... values) {
        LinkedHashSet<String> set = new LinkedHashSet<>(getArray(key));
        set.addAll(Arrays.asList(values));
        writeArray(key, set);
    }

    public void addToSet(String key, String value) {
        add(key, value);
    }

    public void addItem(String key, String value) {
        add(key, value);
    }

    public void addValue(String key, String value) {
        add(key, value);
    }

    public void appendToArray(String key, String value) {
        addToArray(key, value);
    }

    /** Appends the value to the list under key. */
    public synchronized void addToArray(String key, String value) {
        List<String> list = getArray(key);
        list.add(value);
        writeArray(key, list);
    }

    public void appendArray(String key, String value) {
        addToArray(key, value);
    }

    public void appendString(String key, String value) {
        addToArray(key, value);
    }

    public synchronized void remove(String key, Collection<String> values) {
        List<String> list = getArray(key);
        list.removeAll(values);
        writeArray(key, list);
    }

    public void remove(String key, String value) {
        remove(key, Arrays.asList(value));
    }

    public void removeFromSet(String key, String value) {
        remove(key, value);
    }

    public void removeFromArray(String key, String value) {
        remove(key, value);
    }

    public void removeItem(String key, String value) {
        remove(key, value);
    }

    public void removeValue(String key, String value) {
        remove(key, value);
    }

    public boolean contains(String key, String value) {
        return getArray(key).contains(value);
    }

    public boolean setContains(String key, String value) {
        return contains(key, value);
    }

    public boolean containsItem(String key, String value) {
        return contains(key, value);
    }

    public String[] getItems(String key) {
        return getStringArray(key);
    }
}
