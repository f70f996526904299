/*
 * Forwards allowed events both to Firebase Analytics and to CustomEventLogger. Each log call hands
 * a task to dispatchTask. Inside that task the event must pass isAllowedCached, gets a debug line,
 * is logged through FirebaseAnalytics.getInstance(context) and is then passed to
 * CustomEventLogger.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;

import logging.Logger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.common.utils.ThreadUtils;

import app.events.CustomEventLogger;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCollector extends BaseEventCollector {

    public FirebaseCollector(boolean eventEnabled, boolean errorEnabled) {
        super(eventEnabled, errorEnabled);
    }

    /**
     * Builds "onEvent (Firebase): <event>" and appends ", info = " and the map only when the map
     * has entries; context is not used.
     */
    private void logDebug(Context context, String event, HashMap hashMap) {
        final String message = "onEvent (" + this.getSdkName() + "): " + event;
        if (hashMap != null && !hashMap.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append(", info = ");
            sb.append(hashMap);
            Logger.debug("FirebaseCollector", sb.toString());
            return;
        }
        Logger.debug("FirebaseCollector", message);
    }

    public String getSdkName() {
        return "Firebase";
    }

    @Override
    public void logEvent(final Context context, final String firebaseEventValue) {
        this.dispatchTask(new ThreadUtils.Task2("Firebase-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(firebaseEventValue)) {
                    return;
                }
                logDebug(context, firebaseEventValue, null);
                FirebaseAnalytics.getInstance(context).logEvent(firebaseEventValue, null);
                // CustomEventLogger runs after the Firebase call and only for events that passed
                // the filter.
                CustomEventLogger.logEvent(firebaseEventValue, null);
            }
        });
    }

    @Override
    public void logEventWithParams(final Context context, final String event, final HashMap info) {
        this.dispatchTask(new ThreadUtils.Task2("Firebase-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(event)) {
                    return;
                }
                logDebug(context, event, info);
                final Bundle bundle = new Bundle();
                // Only String keys and values reach the Bundle: null keys or values are skipped, a
                // value of another type throws on this read, and a null map throws at entrySet.
                for (Map.Entry<String, String> entry : ((HashMap<String, String>) info).entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    if (key == null || value == null) {
                        continue;
                    }
                    bundle.putString(key, value);
                }
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
                // CustomEventLogger receives the original map, including any entries that the
                // Bundle skipped.
                CustomEventLogger.logEvent(event, info);
            }
        });
    }
}
