/*
 * Counts page changes and, at thresholds read from two ThresholdProvider instances, preloads and
 * shows one of two ad placements before running a caller's continuation. The begin placement can
 * show once, early on. The storage placement shows whenever the count reaches its own threshold,
 * and then the count resets. showOrRun is the entry point: it first tries to show a cached ad for
 * the count so far, then calls preloadPageChangeAd, which increments the count and requests
 * preloads a few changes ahead of each threshold. When an ad shows, the continuation waits in
 * onAdShowed until closeListener runs it on close.
 */
package app.feed2;

import ads.AdWrapper;
import ads.listener.AdLoadCallback;
import ads.manager.AdManager;
import ads.config.AdPlacements;
import adutil.AdRenderer;

import android.app.Activity;

import app.core.AppLifecycleObserver;
import logging.Logger;
import app.login.ActivityProvider;
import app.login.ActivityRef;

import com.bratelio.sticker.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PageChangeAdController {
    private final String tag = "AD.PageChange";
    /**
     * Page changes since construction or since the last storage ad showed; only
     * preloadPageChangeAd increments it and only showPageChangeAd resets it to 0.
     */
    private final AtomicInteger pageChangeCount = new AtomicInteger(0);
    /**
     * Only ever set to true here, so the begin ad shows at most once per controller.
     */
    private final AtomicBoolean beginStorageAdShowed = new AtomicBoolean(false);
    /**
     * Once set, both begin checks return false for good, so a begin ad can never follow a storage
     * ad.
     */
    private final AtomicBoolean averageStorageAdShowed = new AtomicBoolean(false);
    /**
     * Holds the continuation between a shown ad and its close; showOrRun sets it and closeListener
     * clears it.
     */
    private Runnable onAdShowed = null;
    /** Runs the runnable that showOrRun kept once the shown ad is closed, and drops it. */
    private final AdLoadCallback closeListener = new AdLoadCallback() {
        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            // Cleared before running, so a second close event from the other placement the
            // listener is registered on finds null and runs nothing.
            Runnable runnable = onAdShowed;
            onAdShowed = null;
            if (runnable != null) {
                runnable.run();
            }
        }
    };
    /**
     * Begin and storage thresholds, each paired with the placement name stored after it.
     */
    private final ThresholdProvider beforeStorageThresholdProvider;
    private final String beginStorageAdPlacement;
    private final ThresholdProvider storageThresholdProvider;
    private final String storageAdPlacement;

    /**
     * Read afresh on every check, so thresholds may change between page changes; a value below 1
     * disables that placement.
     */
    public interface ThresholdProvider {
        long getValue();
    }

    public PageChangeAdController(String beginStorageAdPlacement, String storageAdPlacement, ThresholdProvider beforeStorageThresholdProvider, ThresholdProvider storageThresholdProvider) {
        this.beginStorageAdPlacement = beginStorageAdPlacement;
        this.storageAdPlacement = storageAdPlacement;
        this.beforeStorageThresholdProvider = beforeStorageThresholdProvider;
        this.storageThresholdProvider = storageThresholdProvider;
    }

    /**
     * Uses the same gates as needShowByBegin except the isPreFnActivity check, but turns true two
     * changes earlier: with begin threshold 4 it preloads from count 1, while the show needs count
     * 3.
     */
    private boolean needPreloadByBegin() {
        Logger.d("AD.PageChange", "needPreloadByBegin");
        long beginThreshold = this.beforeStorageThresholdProvider.getValue();
        long rateThreshold = this.storageThresholdProvider.getValue();
        if (this.beginStorageAdShowed.get()) {
            Logger.d("AD.PageChange", "needPreloadByBegin false -> { begin is showed }");
            return false;
        } else if (this.averageStorageAdShowed.get()) {
            Logger.d("AD.PageChange", "needPreloadByBegin false -> { rate is showed }");
            return false;
        } else if (beginThreshold < 1) {
            Logger.d("AD.PageChange", "needPreloadByBegin false -> { begin < 1 }");
            return false;
        } else if (beginThreshold > rateThreshold && rateThreshold > 0) {
            Logger.d("AD.PageChange", "needPreloadByBegin false -> { begin > rate And rate > 0}");
            return false;
        } else {
            long beginIndex = beginThreshold - 1;
            int localCount = this.pageChangeCount.get();
            boolean result = localCount >= beginThreshold - 3;
            Logger.d("AD.PageChange", "needPreloadByBegin " + result + " { " + localCount + " >= " + beginIndex + "-2 }");
            return result;
        }
    }

    /**
     * Has no shown-flag gate because the storage ad recurs: with threshold 5 it preloads from
     * count 3 until a shown storage ad resets the count.
     */
    private boolean needPreloadByRate() {
        Logger.d("AD.PageChange", "needPreloadByRate");
        long rateThreshold = this.storageThresholdProvider.getValue();
        if (rateThreshold < 1) {
            Logger.d("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
            return false;
        }
        int localCount = this.pageChangeCount.get();
        boolean result = localCount >= rateThreshold - 2;
        Logger.d("AD.PageChange", "needPreloadByRate " + result + " -> { " + localCount + " >= " + rateThreshold + "-2 }");
        return result;
    }

    /**
     * Returns false while AppLifecycleObserver.isPreFnActivity() is true; otherwise the begin ad
     * is due at count beginThreshold - 1, one change earlier than the storage ad relative to its
     * own threshold.
     */
    private boolean needShowByBegin() {
        Logger.d("AD.PageChange", "needShowByBegin");
        if (AppLifecycleObserver.isPreFnActivity()) {
            Logger.d("AD.PageChange", "needShowByBegin false -> { preIsFn }");
            return false;
        }
        long beginThreshold = this.beforeStorageThresholdProvider.getValue();
        long rateThreshold = this.storageThresholdProvider.getValue();
        if (this.beginStorageAdShowed.get()) {
            Logger.d("AD.PageChange", "needShowByBegin false -> { begin is showed }");
            return false;
        } else if (this.averageStorageAdShowed.get()) {
            Logger.d("AD.PageChange", "needShowByBegin false -> { rate is showed }");
            return false;
        } else if (beginThreshold < 1) {
            Logger.d("AD.PageChange", "needShowByBegin false -> { begin < 1 }");
            return false;
        } else if (beginThreshold > rateThreshold && rateThreshold > 0) {
            Logger.d("AD.PageChange", "needShowByBegin false -> { begin > rate And rate > 0 }");
            return false;
        } else {
            long beginIndex = beginThreshold - 1;
            int localCount = this.pageChangeCount.get();
            boolean result = localCount >= beginIndex;
            Logger.d("AD.PageChange", "needShowByBegin " + result + " { " + localCount + " >= " + beginIndex + " }");
            return result;
        }
    }

    /**
     * The storage ad is due once the count reaches the threshold itself; because showOrRun checks
     * before it increments, threshold 5 shows on the sixth call.
     */
    private boolean needShowByRate() {
        Logger.d("AD.PageChange", "needShowByRate");
        if (AppLifecycleObserver.isPreFnActivity()) {
            Logger.d("AD.PageChange", "needShowByRate false -> { preIsFn }");
            return false;
        }
        long rateThreshold = this.storageThresholdProvider.getValue();
        if (rateThreshold < 1) {
            Logger.d("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
            return false;
        }
        int localCount = this.pageChangeCount.get();
        boolean result = localCount >= rateThreshold;
        Logger.d("AD.PageChange", "needPreloadByRate " + result + " -> { " + localCount + " >= " + rateThreshold + " }");
        return result;
    }

    /**
     * Counts one page change, then asks AdManager to preload each placement whose window is open,
     * storage before begin; both may be requested in the same call.
     */
    public void preloadPageChangeAd() {
        Logger.d("AD.PageChange", "preloadPageChangeAd");
        // Incrementing first lets both preload checks see the change just made.
        this.pageChangeCount.incrementAndGet();
        if (needPreloadByRate()) {
            Logger.d("AD.PageChange", "preloadPageChangeAd preload rate");
            AdManager.getInstance().preloadAds(AdPlacements.ofPlacement(this.storageAdPlacement));
        }
        if (needPreloadByBegin()) {
            Logger.d("AD.PageChange", "preloadPageChangeAd preload begin");
            AdManager.getInstance().preloadAds(AdPlacements.ofPlacement(this.beginStorageAdPlacement));
        }
    }

    /**
     * With begin 3, storage 5, isPreFnActivity false and an ad cached each time: call 1 preloads
     * begin, call 3 (count 2) shows begin and preloads storage, and call 6 (count 5) shows
     * storage, after which the count ends at 1.
     */
    public void showOrRun(Runnable runnable) {
        ActivityRef activityRef = ActivityProvider.getCurrent();
        // With no current activity or no cached ad, the runnable runs at once. Otherwise it is
        // kept in onAdShowed and runs when the ad is closed.
        if (activityRef == null || !showPageChangeAd(activityRef)) {
            runnable.run();
        } else {
            this.onAdShowed = runnable;
            // showPageChangeAd returns only a boolean, so the listener goes on both placements.
            AdManager.getInstance().addListener(AdPlacements.ofPlacement(this.storageAdPlacement), closeListener);
            AdManager.getInstance().addListener(AdPlacements.ofPlacement(this.beginStorageAdPlacement), closeListener);
        }
        // Runs after the show attempt on both paths, so the show decision used the count before
        // this change, and a reset from a storage ad is followed by an increment to 1.
        preloadPageChangeAd();
    }

    /**
     * Returns false if the activity is destroyed, neither placement is due, or the cache has no ad
     * for the due placement. Storage is tried first, and begin only when storage gave no ad. On
     * success it renders the ad and records which placement showed.
     */
    public boolean showPageChangeAd(Activity activity) {
        AdWrapper adWrapper;
        boolean isBegin = false;
        Logger.d("AD.PageChange", "showPageChangeAd");
        if (ViewUtils.isContextDestroyed(activity)) {
            Logger.d("AD.PageChange", "showPageChangeAd false -> { activity id dead }");
            return false;
        }
        if (needShowByRate()) {
            adWrapper = AdManager.getInstance().loadAdFromCache(AdPlacements.ofPlacement(this.storageAdPlacement), true);
        } else {
            adWrapper = null;
        }
        if (adWrapper == null && needShowByBegin()) {
            adWrapper = AdManager.getInstance().loadAdFromCache(AdPlacements.ofPlacement(this.beginStorageAdPlacement), true);
            isBegin = true;
        }
        if (adWrapper == null) {
            Logger.d("AD.PageChange", "showPageChangeAd false -> { adWrapper == null }");
            return false;
        }
        Logger.d("AD.PageChange", "showPageChangeAd true -> { adWrapper render }");
        AdRenderer.render(activity, adWrapper, adWrapper.getAdId());
        // A begin ad leaves the count running toward the storage threshold; a storage ad restarts
        // it at 0 and also blocks any later begin ad.
        if (isBegin) {
            Logger.d("AD.PageChange", "set { begin -> true }");
            this.beginStorageAdShowed.set(true);
        } else {
            Logger.d("AD.PageChange", "set { count -> 0; rate -> true }");
            this.averageStorageAdShowed.set(true);
            this.pageChangeCount.set(0);
        }
        return true;
    }
}
