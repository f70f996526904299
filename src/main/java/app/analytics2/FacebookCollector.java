/*
 * Forwards allowed events to the Facebook SDK's AppEventsLogger. Each log call wraps its work in a
 * task for dispatchTask. The task checks isAllowedCached, writes a debug line and then sends the
 * event through a fresh AppEventsLogger created for the given context.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;

import logging.Logger;

import com.facebook.appevents.AppEventsLogger;
import com.calrolin.common.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class FacebookCollector extends BaseEventCollector {

    public FacebookCollector(boolean eventEnabled, boolean errorEnabled) {
        super(eventEnabled, errorEnabled);
    }


    /**
     * Builds "onEvent (Facebook): <event>" and appends ", info = " plus the map only when the map
     * is non-null and non-empty; context is not used.
     */
    private void logDebug(Context context, String event, HashMap hashMap) {
        final String msg1 = "onEvent (" + this.getSdkName() + "): " + event;
        if (hashMap != null && !hashMap.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(msg1);
            sb.append(", info = ");
            sb.append(hashMap);
            Logger.debug("FacebookCollector", sb.toString());
            return;
        }
        Logger.debug("FacebookCollector", msg1);
    }

    public String getSdkName() {
        return "Facebook";
    }

    @Override
    public void logEvent(final Context context, final String done) {
        this.dispatchTask(new ThreadUtils.Task2("Facebook-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(done)) {
                    return;
                }
                logDebug(context, done, null);
                // Sent with no parameters: the Bundle argument is null.
                AppEventsLogger.newLogger(context).logEvent(done, null);
            }
        });
    }

    @Override
    public void logEventWithParams(final Context context, final String finalEvent, final HashMap finalInfo) {
        this.dispatchTask(new ThreadUtils.Task2("Facebook-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(finalEvent)) {
                    return;
                }
                logDebug(context, finalEvent, finalInfo);
                final Bundle bundle = new Bundle();
                // The map is treated as String to String. Entries with a null key or value are
                // skipped, and a value of any other type throws when it is read here. A null map
                // throws at entrySet, after the debug line has already been written.
                for (Map.Entry<String, String> entry : ((HashMap<String, String>) finalInfo).entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    if (key == null || value == null) {
                        continue;
                    }
                    bundle.putString(key, value);
                }
                AppEventsLogger.newLogger(context).logEvent(finalEvent, bundle);
            }
        });
    }
}
