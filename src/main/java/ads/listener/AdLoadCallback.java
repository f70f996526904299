package ads.listener;

import java.util.Map;

import ads.AdInfo;
import ads.AdWrapper;
import aderror.AdError2;

/**
 * What AdManager reports to a listener registered for a placement.
 */
public interface AdLoadCallback {
    default void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean preload) {
    }

    default void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 error) {
    }

    default void onAdShown(AdWrapper adWrapper) {
    }

    default void onAdEvent(AdWrapper adWrapper, int event, Map extra) {
    }

    default void onAdClosed(AdWrapper adWrapper) {
    }
}
