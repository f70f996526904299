/*
 * Public entry point for analytics. Callers report events and errors through static methods, which
 * run asynchronously and fan out to each enabled collector. init must be called first with a
 * context and a CollectorProvider. The first report then builds the singleton from the provider's
 * list, which is kept for the rest of the process, and event reports also feed StatsReach before
 * the collectors see them.
 */
package app.analytics2;

import android.content.Context;

import logging.Logger;

import com.calrolin.common.utils.ThreadUtils;

import app.stats.StatsCollector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class Stats {
    private static Context appContext;
    private static volatile Stats instance;
    private static CollectorProvider provider;
    private List collectors;

    private Stats(List collectors) {
        this.collectors = collectors;
    }

    /**
     * Only stores the two values. Collectors are not created until the first report, and calling
     * init after that does not rebuild them.
     */
    public static void init(Context context, CollectorProvider provider) {
        appContext = context;
        Stats.provider = provider;
    }

    /**
     * Double-checked locking on the volatile instance means provider.createCollectors runs at most
     * once, even if several report tasks start together. A null provider here throws inside the
     * report task.
     */
    private static Stats getInstance() {
        if (instance == null) {
            synchronized (Stats.class) {
                if (instance == null) {
                    Logger.info("Stats", "Stats inited");
                    instance = new Stats(provider.createCollectors(appContext));
                }
            }
        }
        return instance;
    }

    public static void reportError(final Context context, final Throwable throwable) {
        ThreadUtils.runAsync(new ThreadUtils.Task2("Stats") {
            @Override
            public void run() {
                final Stats instance = Stats.getInstance();
                final Iterator iterator = instance.collectors.iterator();
                while (iterator.hasNext()) {
                    final StatsCollector collector = (StatsCollector) iterator.next();
                    if (collector.isEnabled()) {
                        collector.onError(context, throwable);
                    }
                }
            }
        });
    }

    public static void reportEvent(final Context context, final String eventId) {
        ThreadUtils.runAsync(new ThreadUtils.Task2("Stats") {
            @Override
            public void run() {
                // Reach counting happens before the collectors see the event. A "_Reach" event
                // sent back by StatsReach comes through here again, but trackReach ignores it.
                StatsReach.trackReach(context, eventId);
                Iterator iterator = getInstance().collectors.iterator();
                while (iterator.hasNext()) {
                    final StatsCollector collector = (StatsCollector) iterator.next();
                    if (collector.isEnabled()) {
                        collector.logEvent(context, eventId);
                    }
                }
            }
        });
    }

    public static void reportEventWithParams(final Context context, final String eventId, final HashMap eventParams) {
        ThreadUtils.runAsync(new ThreadUtils.Task2("Stats") {
            @Override
            public void run() {
                StatsReach.trackReach(context, eventId);
                final Stats instance = Stats.getInstance();
                final Iterator iterator = instance.collectors.iterator();
                while (iterator.hasNext()) {
                    final StatsCollector collector = (StatsCollector) iterator.next();
                    if (collector.isEnabled()) {
                        collector.logEventWithParams(context, eventId, eventParams);
                    }
                }
            }
        });
    }
}
