package util;

import android.view.View;

import ads.AdInfo;
import com.bratelio.sticker.pojo.OnlineSticker;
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

    /** Logs a sticker about to be uploaded. */
    public static void track(OnlineSticker sticker) {
        Logger.debug("AD.Tracker", "upload " + (sticker == null ? null : sticker.getId()));
    }

    /** Logs a view that an ad is about to show in. */
    public static void trackView(View view) {
        Logger.debug("AD.Tracker", "show in " + view);
    }
}
