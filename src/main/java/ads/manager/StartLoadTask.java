/*
 * Runs one request for a parent placement on a worker thread. It registers the caller, joins an
 * ongoing load if one exists, serves a cached ad first for non-preload requests, and then
 * schedules one LoadRunnable per child. It blocks up to the placement's maximum loading time, then
 * reads the best ad from the ListenerHub cache and notifies success, replays to late joiners, or
 * reports failure. Finally it clears the loading mark so the next request starts fresh.
 */
package ads.manager;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.BlockingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ads.AdInfo;
import ads.AdWrapper;
import ads.listener.AdLoadCallback;
import ads.listener.AdLoadError;
import ads.listener.AdRequestListener;
import ads.manager.AdManager.CompletionTracker;
import ads.manager.AdManager.SafeTask;
import logging.Logger;
import util.Stopwatch;

import static ads.manager.AdManager.NANOS_PER_MS;
import static ads.manager.AdManager.TAG;
import static ads.manager.AdManager.getAdCache;
import static ads.manager.AdManager.getListenerHub;
import static ads.manager.AdManager.getLoadingSet;

class StartLoadTask extends SafeTask {

    final AdManager manager;
    final AdInfo adInfo;
    final AdRequestListener requestListener;
    final boolean preload;
    final boolean pamEnabled;
    final boolean nativeDefault;

    StartLoadTask(AdManager manager, AdInfo adInfo, AdRequestListener requestListener,
            boolean preload, boolean pamEnabled, boolean nativeDefault) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.requestListener = requestListener;
        this.preload = preload;
        this.pamEnabled = pamEnabled;
        this.nativeDefault = nativeDefault;
    }

    @Override
    public void execute() {
        // Registered before any early return, so callers that join an ongoing load or hit an
        // invalid placement are still known to the hub.
        getListenerHub(manager).register(adInfo, requestListener);
        getListenerHub(manager).onRequestStart(adInfo, preload);

        // A load is already running: the caller is recorded as a late joiner in adCache and this
        // task ends without starting a second load.
        if (getLoadingSet(manager).contains(adInfo)) {
            if (getAdCache(manager).recordLateJoin(
                    adInfo, pamEnabled, nativeDefault, preload, requestListener)) {
                Logger.info(TAG, "startLoad: record late join listener => ["
                        + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
            }
            return;
        }

        getLoadingSet(manager).add(adInfo);

        // An invalid placement is reported as a failure and cleared from the loading set.
        if (!adInfo.isValid()) {
            getListenerHub(manager).notifyFailure(
                    adInfo, preload, 0L, new AdLoadError(-3, "invalid ad info"));
            // Late joiners recorded for the placement are taken with false, as on total failure
            // below.
            getAdCache(manager).takeListeners(adInfo, false);
            getLoadingSet(manager).remove(adInfo);
            getAdCache(manager).finishLoad(adInfo);
            return;
        }

        Logger.info(TAG, "startLoad: ----[" + adInfo.getPid() + "]----  preload=" + preload);

        // Stays -1 when there is no cache hit. A non-preload hit is delivered at once, but the
        // children still load, and their result is compared against this weight at the end.
        int cachedWeight = -1;
        if (!preload) {
            AdWrapper cached = manager.loadAdFromCache(adInfo, true);
            if (cached != null) {
                Logger.info(TAG, "startLoad: hit cache => ["
                        + adInfo.getPid() + "-" + cached.getLevel() + "]");
                getAdCache(manager).recordCacheHit(adInfo, pamEnabled, nativeDefault, preload);
                getListenerHub(manager).notifySuccess(adInfo, cached, false, 1L);
                cachedWeight = cached.getWeight();
            }
        }

        List reversedAdInfos = adInfo.getReversedAdInfos();
        // One countdown slot per child; LoadResultCallback counts down on each failure and on the
        // completing success.
        BlockingUtils.CountDownWaiter waiter = BlockingUtils.createWaiter(reversedAdInfos.size());
        BlockingUtils.ResultHolder resultHolder = new BlockingUtils.ResultHolder();
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        CompletionTracker tracker = new CompletionTracker(adInfo);
        List loadListeners = Collections.synchronizedList(new ArrayList());

        // Each child waits its own delay on a ThreadUtils worker and shares the tracker, waiter
        // and result holder with its siblings.
        for (int i = 0; i < reversedAdInfos.size(); i++) {
            AdInfo child = (AdInfo) reversedAdInfos.get(i);
            LoadResultCallback callback = new LoadResultCallback(
                    this, tracker, waiter, resultHolder);

            ThreadUtils.executeDelayed(
                    new LoadRunnable(this, tracker, child, loadListeners, callback),
                    child.getDelayTime()
            );
        }

        long loadingTime = adInfo.getMaxLoadingTime();
        // Waits only if no child has completed the tracker yet. A maxLoadingTime of 0 or less
        // skips the wait, so only ads already in the cache count.
        if (resultHolder.get() == null && loadingTime > 0) {
            waiter.await(loadingTime);
        }

        long timeUsed = stopwatch.elapsedNanos() / NANOS_PER_MS;
        // The outcome is read from the hub cache rather than from resultHolder, so an ad cached by
        // a child that did not complete the tracker still counts.
        AdWrapper finalResult = getListenerHub(manager).getCachedAd(adInfo);

        if (finalResult != null) {
            // Example: a hit of weight 5 was already delivered and the best cached ad also has
            // weight 5, so only late joiners are sent it. With no hit, cachedWeight is -1, so any
            // final ad goes out through notifySuccess.
            if (cachedWeight >= finalResult.getWeight()) {
                Set listeners = getAdCache(manager).takeListeners(adInfo, true);
                if (!listeners.isEmpty()) {
                    Logger.info(TAG, "startLoad: replay final success => ["
                            + adInfo.getPid() + "-" + adInfo.getLevel()
                            + "] size=" + listeners.size());
                }

                for (AdLoadCallback listener : (Set<AdLoadCallback>) listeners) {
                    getListenerHub(manager).notifyCallback(adInfo, finalResult, listener);
                }
            } else {
                getListenerHub(manager).notifySuccess(adInfo, finalResult, false, timeUsed);
            }
        } else {
            // No ad is cached after the wait, so every request is failed with code -3 and the
            // recorded late joiners are dropped.
            getListenerHub(manager).notifyFailure(
                    adInfo, preload, timeUsed, new AdLoadError(-3, "all ad load failed"));
            getAdCache(manager).takeListeners(adInfo, false);
        }

        // Locked because runnables may still be adding to the list while it is handed over.
        synchronized (loadListeners) {
            getListenerHub(manager).finishListeners(loadListeners);
        }
        // Cleared only after notifying, so a request arriving earlier still joins this load as a
        // late joiner.
        getLoadingSet(manager).remove(adInfo);
        getAdCache(manager).finishLoad(adInfo);

        // Marks the tracker complete, so children whose delay has not yet run skip their load.
        CompletionTracker.forceComplete(tracker);
        Logger.info(TAG, "startLoad: ======[" + adInfo.getPid()
                + "]====== finished=" + (finalResult != null ? "succ" : "failed")
                + "  timeUsed=" + timeUsed);
    }
}
