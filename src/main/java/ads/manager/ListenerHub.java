package ads.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.AdInfo;
import ads.AdWrapper;
import ads.listener.AdLoadCallback;
import ads.listener.AdLoadError;

/**
 * Listeners of each placement, and the loaded ad of each pid, so a child's result serves its
 * parent. Only the highest-weight ad is kept; handing it out removes it. Ad events reach every
 * listener of the ad's pid.
 */
class ListenerHub {
    private final Map<AdInfo, Set<AdLoadCallback>> listeners = new HashMap<>();
    private final Map<String, AdWrapper> cache = new HashMap<>();

    synchronized void register(AdInfo adInfo, AdLoadCallback listener) {
        if (listener == null) {
            return;
        }
        Set<AdLoadCallback> set = listeners.get(adInfo);
        if (set == null) {
            set = new LinkedHashSet<>();
            listeners.put(adInfo, set);
        }
        set.add(listener);
    }

    synchronized void removeListener(AdLoadCallback listener) {
        for (Set<AdLoadCallback> set : listeners.values()) {
            set.remove(listener);
        }
    }

    synchronized void finishListeners(List loadListeners) {
        for (Object listener : loadListeners) {
            removeListener((AdLoadCallback) listener);
        }
    }

    void onRequestStart(AdInfo adInfo, boolean preload) {
        logging.Logger.info(AdManager.TAG, "request [" + adInfo.getPid() + "] preload=" + preload);
    }

    synchronized AdWrapper getCachedAd(AdInfo adInfo) {
        return cache.get(adInfo.getPid());
    }

    synchronized void cacheAd(AdInfo adInfo, AdWrapper wrapper) {
        AdWrapper cached = cache.get(adInfo.getPid());
        if (cached == null || wrapper.getWeight() >= cached.getWeight()) {
            cache.put(adInfo.getPid(), wrapper);
        }
    }

    synchronized void removeCached(AdInfo adInfo) {
        cache.remove(adInfo.getPid());
    }

    synchronized void release(AdWrapper wrapper) {
        cache.remove(wrapper.getPid(), wrapper);
    }

    private synchronized List<AdLoadCallback> listenersOf(AdInfo adInfo) {
        Set<AdLoadCallback> set = listeners.get(adInfo);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    private synchronized List<AdLoadCallback> listenersOfPid(String pid) {
        List<AdLoadCallback> list = new ArrayList<>();
        for (Map.Entry<AdInfo, Set<AdLoadCallback>> entry : listeners.entrySet()) {
            if (pid.equals(entry.getKey().getPid())) {
                list.addAll(entry.getValue());
            }
        }
        return list;
    }

    void notifySuccess(AdInfo adInfo, AdWrapper wrapper, boolean preload, long timeMs) {
        release(wrapper);
        logging.Logger.info(AdManager.TAG, "success [" + adInfo.getPid() + "-" + wrapper.getLevel() + "] time=" + timeMs);
        for (AdLoadCallback listener : listenersOf(adInfo)) {
            listener.onAdLoaded(adInfo, wrapper, preload);
        }
    }

    void notifyCallback(AdInfo adInfo, AdWrapper wrapper, AdLoadCallback listener) {
        listener.onAdLoaded(adInfo, wrapper, false);
    }

    void notifyFailure(AdInfo adInfo, boolean preload, long timeMs, AdLoadError error) {
        logging.Logger.info(AdManager.TAG, "failure [" + adInfo.getPid() + "] time=" + timeMs + " " + error);
        for (AdLoadCallback listener : listenersOf(adInfo)) {
            listener.onAdLoadFailed(adInfo, preload, error);
        }
    }

    /**
     * Event 0 is an impression, passed on as onAdShown.
     */
    void dispatchEvent(AdWrapper wrapper, int event, Map extra) {
        for (AdLoadCallback listener : listenersOfPid(wrapper.getPid())) {
            if (event == 0) {
                listener.onAdShown(wrapper);
            } else {
                listener.onAdEvent(wrapper, event, extra);
            }
        }
    }

    void dispatchClosed(AdWrapper wrapper) {
        for (AdLoadCallback listener : listenersOfPid(wrapper.getPid())) {
            listener.onAdClosed(wrapper);
        }
    }

    synchronized String describeListeners() {
        StringBuilder sb = new StringBuilder("listeners:");
        for (Map.Entry<AdInfo, Set<AdLoadCallback>> entry : listeners.entrySet()) {
            sb.append(' ').append(entry.getKey().getPid()).append('=').append(entry.getValue().size());
        }
        return sb.toString();
    }

    synchronized String describeCache() {
        StringBuilder sb = new StringBuilder("cache:");
        for (Map.Entry<String, AdWrapper> entry : cache.entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue().getAdId());
        }
        return sb.toString();
    }
}
