package social;

import analytics.Analytics;
import java.util.HashMap;
import java.util.Map;

/** Tracks social and editor events through Analytics. */
public final class SocialTracker {
    private SocialTracker() {
    }

    public static void track(String event) {
        Analytics.logEvent(event, new HashMap<>());
    }

    /** Adds the non-null source, portal, tab and label to the event. */
    public static void trackSource(String event, String source, String portal, String tab, String label) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        if (portal != null) params.put("portal", portal);
        if (tab != null) params.put("tab", tab);
        if (label != null) params.put("label", label);
        Analytics.logEvent(event, params);
    }
}
