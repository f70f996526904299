/*
 * Counts how often each event occurs. When the count reaches a threshold taken from JSON supplied
 * by a ConfigSource, it reports a second event named "<event>_Reach". Without setProvider,
 * tracking does nothing. Counts persist in the "StatsReach" SharedPreferences under
 * "Count_<event>".
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import core.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatsReach {

    public interface ConfigSource {
        String readConfig(Context context);
    }

    private static volatile ConfigSource reachProvider;
    private static volatile SharedPreferences reachPrefs;

    public static void setProvider(ConfigSource configSource) {
        reachProvider = configSource;
    }

    /**
     * Returns the event's positive threshold, or 0 when the input is empty, the event is a
     * "_Reach" event, the key is missing, the JSON is bad or the value is not positive. Example:
     * {"Open":3} gives 3 for "Open" and 0 for "Search".
     */
    static long parseReachCount(String event, String confJson) {
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(confJson) && !event.endsWith("_Reach")) {
            try {
                final JSONObject reachObj = new JSONObject(confJson);
                final long target = reachObj.optLong(event, 0L);
                if (target > 0L) {
                    return target;
                }
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    // Counts occurrences of an event and reports "<event>_Reach" once the configured count is hit.
    static void trackReach(Context context, String event) {
        ConfigSource source = reachProvider;
        if (TextUtils.isEmpty(event) || event.endsWith("_Reach") || source == null) {
            return;
        }
        String confJson;
        try {
            confJson = source.readConfig(context);
        } catch (RuntimeException e) {
            return;
        }
        long target = parseReachCount(event, confJson);
        if (target <= 0 ) {
            return;
        }
        SharedPreferences preferences = reachPrefs;
        if (preferences == null) {
            synchronized (StatsReach.class) {
                preferences = reachPrefs;
                if (preferences == null) {
                    preferences = AppContext.get().getSharedPreferences("StatsReach", Context.MODE_PRIVATE);
                    reachPrefs = preferences;
                }
            }
        }
        String key = "Count_" + event;
        long newCount;
        synchronized (StatsReach.class) {
            long count = preferences.getLong(key, 0);
            // A counter at Long.MAX_VALUE stays there instead of overflowing.
            if (count == Long.MAX_VALUE) {
                return;
            }
            newCount = count + 1;
            preferences.edit().putLong(key, newCount).apply();
        }
        // The test is equality, not >=, so the reach event fires once: with a threshold of 3 it
        // fires on the third occurrence only. Its "_Reach" suffix stops recursion when it passes
        // back through trackReach.
        if (newCount == target) {
            Stats.reportEvent(context, event + "_Reach");
        }
    }
}
