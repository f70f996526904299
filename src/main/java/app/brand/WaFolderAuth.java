/*
 * Decides whether the app has access to the WhatsApp sticker folder and sends analytics about that
 * access. On devices above API level 29 the answer comes from whether SafStickerHelper returns any
 * WhatsApp URIs; on older devices it comes from StickerFeatureGate. pollAuth repeats that check
 * with sleeps between tries, and the logging methods send events only for five named pages.
 */
package app.brand;

import analytics.EventTracker;

import android.os.Build;
import android.os.SystemClock;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.SafStickerHelper;

import java.util.HashMap;

public abstract class WaFolderAuth {
    /**
     * Builds the single-entry event parameter map keyed "portal".
     */
    private static HashMap portalMap(String page) {
        HashMap params = new HashMap();
        params.put("portal", page);
        return params;
    }

    public static boolean isAuthorized() {
        if (Build.VERSION.SDK_INT > 29) {
            return isFolderMissing();
        }
        return StickerFeatureGate.isEnabled();
    }

    public static boolean isFolderMissing() {
        if (Build.VERSION.SDK_INT <= 29) {
            return false;
        }
        return !CollectionUtils.isEmpty(SafStickerHelper.filterWhatsAppUris());
    }

    public static boolean waitForAuth() {
        return pollAuth(5, 150L);
    }

    /**
     * Checks up to max(attempts, 1) times and returns on the first success; it sleeps only between
     * tries, never after the last one. With the 5 and 150 used by waitForAuth, this blocks the
     * calling thread for at most 4 × 150 = 600 ms plus the check time. Zero or negative attempts
     * give one check and no sleep.
     */
    public static boolean pollAuth(int attempts, long intervalMs) {
        for (int attempt = 0; attempt < Math.max(attempts, 1); attempt++) {
            if (isAuthorized()) {
                return true;
            }
            if (attempt < attempts - 1 && intervalMs > 0) {
                SystemClock.sleep(intervalMs);
            }
        }
        return false;
    }

    /**
     * Only these five page names pass; any other value, including null, suppresses the auth
     * events.
     */
    private static boolean isDetailPage(String page) {
        return "StickerDetail".equals(page)
                || "PackDetail".equals(page)
                || "PackList".equals(page)
                || "Mine".equals(page)
                || "StickerList".equals(page);
    }

    public static void logAuthStart(String page) {
        if (!isDetailPage(page)) {
            return;
        }
        EventTracker.sendMap("WaFolder_Auth_Star", portalMap(page));
    }

    public static void logAuthSuccess(String page) {
        if (!isDetailPage(page)) {
            return;
        }
        EventTracker.sendMap("WaFolder_Auth_Succ", portalMap(page));
    }

    public static void reportUserAuth() {
        // Runs on a background thread, and any Throwable from the check or the event is swallowed.
        ThreadUtils.runAsync(() -> {
            try {
                if (isAuthorized()) {
                    EventTracker.sendDuration("WaFolder_Auth_User", null, Long.MAX_VALUE);
                }
            } catch (Throwable e) {
                // reporting is best effort
            }
        });
    }
}
