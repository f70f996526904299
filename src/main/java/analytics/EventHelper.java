package analytics;

import android.content.Context;
import android.util.Pair;

import java.util.Collections;

import app.analytics.EventParams;

/**
 * Analytics events named by a group and an action: group "TagStickers" with action "Open" is sent
 * as "TagStickers_Open", with its parameter.
 */
public final class EventHelper {
    private EventHelper() {
    }

    public static Pair<String, String> pair(String key, String value) {
        return new Pair<>(key, value);
    }

    public static void track(Context context, String group, Pair<String, String> param, String action) {
        EventTracker.sendMap(group + "_" + action, Collections.singletonMap(param.first, param.second));
    }

    public static EventParams builder() {
        return EventParams.builder();
    }
}
