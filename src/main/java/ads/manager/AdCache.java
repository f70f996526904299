package ads.manager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ads.AdInfo;
import ads.listener.AdRequestListener;

/**
 * Listeners that asked for a placement while its load was running, by pid, so that they hear
 * the final result.
 */
class AdCache {
    private final Map<String, Set<AdRequestListener>> lateJoins = new HashMap<>();

    synchronized boolean recordLateJoin(AdInfo adInfo, boolean pamEnabled, boolean nativeDefault,
            boolean preload, AdRequestListener listener) {
        if (listener == null) {
            return false;
        }
        Set<AdRequestListener> set = lateJoins.get(adInfo.getPid());
        if (set == null) {
            set = new LinkedHashSet<>();
            lateJoins.put(adInfo.getPid(), set);
        }
        return set.add(listener);
    }

    void recordCacheHit(AdInfo adInfo, boolean pamEnabled, boolean nativeDefault, boolean preload) {
        logging.Logger.info(AdManager.TAG, "cache hit [" + adInfo.getPid() + "] pam=" + pamEnabled
                + " nativeDefault=" + nativeDefault + " preload=" + preload);
    }

    synchronized Set takeListeners(AdInfo adInfo, boolean success) {
        Set<AdRequestListener> set = lateJoins.remove(adInfo.getPid());
        return set == null ? new LinkedHashSet<AdRequestListener>() : set;
    }

    synchronized void finishLoad(AdInfo adInfo) {
        lateJoins.remove(adInfo.getPid());
    }
}
