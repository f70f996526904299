package app.stats;

import android.content.Context;

import java.util.HashMap;

/**
 * One analytics backend that Stats sends events and errors to.
 */
public abstract class StatsCollector {
    private final boolean eventEnabled;
    private final boolean errorEnabled;

    protected StatsCollector(boolean eventEnabled, boolean errorEnabled) {
        this.eventEnabled = eventEnabled;
        this.errorEnabled = errorEnabled;
    }

    public boolean isEnabled() {
        return eventEnabled || errorEnabled;
    }

    public abstract void logEvent(Context context, String event);

    public abstract void logEventWithParams(Context context, String event, HashMap params);

    public abstract void onError(Context context, Throwable throwable);
}
