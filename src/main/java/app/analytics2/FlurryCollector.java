/*
 * Sends allowed events to Flurry through FlurryAgent's static methods. Building an instance
 * initializes the Flurry SDK; DefaultCollectorProvider builds one only when
 * StickerInitializer.isFlurryEnabled allows it. Both log methods filter through isAllowedCached
 * inside a task run by dispatchTask.
 */
package app.analytics2;

import android.content.Context;

import com.bratelio.sticker.R;
import com.flurry.android.FlurryAgent;

import core.AppContext;
import logging.Logger;

import com.calrolin.common.utils.ThreadUtils;

import java.util.HashMap;

public class FlurryCollector extends BaseEventCollector {

    FlurryCollector(boolean eventEnabled, boolean errorEnabled) {
        super(eventEnabled, errorEnabled);
        // Initialization runs on the constructing thread, before any event can be logged through
        // this instance.
        initFlurry();
    }

    private void initFlurry() {
        // Uses the application context from AppContext instead of a caller's context, and reads
        // the API key from the flurry_api_key string resource.
        final Context appContext = AppContext.get();
        Logger.debug("FlurryCollector", "flurry initializing...");
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withPerformanceMetrics(2)
                .withLogLevel(android.util.Log.WARN)
                .build(appContext, appContext.getString(R.string.flurry_api_key));
        Logger.debug("FlurryCollector", "flurry initialized");
    }

    @Override
    public void logEvent(final Context context, final String finalEvent) {
        this.dispatchTask(new ThreadUtils.Task2("Flurry-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(finalEvent)) {
                    return;
                }
                FlurryAgent.logEvent(finalEvent);
            }
        });
    }

    @Override
    public void logEventWithParams(final Context context, final String finalEvent, final HashMap finalInfo) {
        this.dispatchTask(new ThreadUtils.Task2("Flurry-Event") {
            @Override
            public void run() {
                if (!isAllowedCached(finalEvent)) {
                    return;
                }
                // The map goes to Flurry unchanged: there is no null filtering and no debug line,
                // unlike the Firebase and Facebook collectors.
                FlurryAgent.logEvent(finalEvent, finalInfo);
            }
        });
    }
}
