package Y8;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named extra values carried by an object.
 */
public class ExtrasBundle {
    private final ConcurrentHashMap<String, Object> extras = new ConcurrentHashMap<>();

    public void putExtra(String key, long value) {
        extras.put(key, value);
    }

    public long getLongExtra(String key, long defaultValue) {
        Object value = extras.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public void putExtra(String key, boolean value) {
        extras.put(key, value);
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object value = extras.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    /** A null value removes the extra. */
    public void putExtra(String key, Object value) {
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
