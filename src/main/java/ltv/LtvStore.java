package ltv;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContext;

/**
 * Sums ad revenue per key across launches.
 */
public final class LtvStore {
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("ad_ltv", Context.MODE_PRIVATE);
    }

    public static synchronized void addLtv(String key, float value) {
        SharedPreferences prefs = prefs();
        prefs.edit().putFloat(key, prefs.getFloat(key, 0f) + value).apply();
    }
}
