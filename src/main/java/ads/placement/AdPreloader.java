package ads.placement;

import ads.AdInfo;
import ads.manager.AdManager;

/**
 * Preloads the quit ad, and remembers whether a screen's launch waits for an ad to close (the
 * launch then runs through ContentOpener.openLastIntent).
 */
public final class AdPreloader {
    private static volatile boolean launchPending;
    private static volatile AdInfo preloaded;

    private AdPreloader() {
    }

    /** A new launch: no screen waits for an ad yet. */
    public static void start() {
        launchPending = false;
    }

    public static boolean isLaunchPending() {
        return launchPending;
    }

    public static void setLaunchPending(boolean pending) {
        launchPending = pending;
    }

    public static void preload(AdInfo adInfo) {
        preloaded = adInfo;
        AdManager.getInstance().preloadIfNoCache(adInfo);
    }

    /** Whether the ad last preloaded is in the cache. */
    public static boolean isReady() {
        AdInfo adInfo = preloaded;
        return adInfo != null && AdManager.getInstance().loadAdFromCache(adInfo, false) != null;
    }
}
