package util;

import ads.AdInfo;
import logging.Logger;

/**
 * Logs each placement request and whether its config is valid.
 */
public final class AdTracker {
    public static void trackAdInfo(AdInfo adInfo) {
        Logger.debug("AD.Tracker", "request " + adInfo.getPid() + " " + adInfo.getAdId());
    }

    public static void trackValid(boolean valid) {
        if (!valid) {
            Logger.warn("AD.Tracker", "invalid ad config");
        }
    }
}
