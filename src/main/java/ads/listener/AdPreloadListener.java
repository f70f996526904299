package ads.listener;

import ads.AdInfo;
import ads.AdWrapper;
import aderror.AdError2;

/**
 * Hears the result of one load, reported through onSuccess and onFailure.
 */
public interface AdPreloadListener extends AdRequestListener {
    void onSuccess(AdInfo adInfo, AdWrapper adWrapper, boolean preload);

    void onFailure(AdInfo adInfo, boolean preload, AdLoadError error);

    @Override
    default void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean preload) {
        onSuccess(adInfo, adWrapper, preload);
    }

    @Override
    default void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 error) {
        // AdManager reports every failure as an AdLoadError.
        onFailure(adInfo, preload, (AdLoadError) error);
    }
}
