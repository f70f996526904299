// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// here serves. No values are fetched: every key reads its default given to setDefaultsAsync, else
// as not set (false, "", 0), as the real library answers when nothing was fetched.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** The texts the library reads as true. */
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    /** The defaults, each kept as its text, as the library keeps them. */
    private volatile Map<String, String> defaults = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Nothing is fetched: the task completes at once with false (no values activated). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** Replaces the defaults with these. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Map<String, String> texts = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            texts.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        defaults = texts;
        return Tasks.forResult(null);
    }

    public boolean getBoolean(String key) {
        String value = defaults.get(key);
        return value != null && TRUE.matcher(value).matches();
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** Every key with a default. */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, new FirebaseRemoteConfigValue() {
                @Override
                public boolean asBoolean() {
                    return getBoolean(key);
                }

                @Override
                public double asDouble() {
                    return getDouble(key);
                }

                @Override
                public long asLong() {
                    return getLong(key);
                }

                @Override
                public String asString() {
                    return getString(key);
                }

                /** 1: the value is a default (the library's VALUE_SOURCE_DEFAULT). */
                @Override
                public int getSource() {
                    return 1;
                }
            });
        }
        return all;
    }

    /** No update ever arrives, so the listener is never called. */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
    }
}
