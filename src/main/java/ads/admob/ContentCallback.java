/*
 * Forwards full-screen events of a loaded interstitial to the LoadListener held by its
 * InterstitialCallback, so clicks, dismissals and impressions reach startLoad's reporting.
 */
package ads.admob;

import logging.Logger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Collections;

class ContentCallback extends FullScreenContentCallback {
    final InterstitialCallback callback;

    ContentCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        callback.listener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        callback.listener.onAdClosed();
    }

    /**
     * A failed show goes straight to the loader's reportExtra as event 2, with the SDK error code
     * under the key code.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Logger.debug(AdMobLoader.TAG, "onAdFailedToShowFullScreenContent adPos=[" + callback.adWrapper.getPid() + callback.adWrapper.getLevel() + "|" + callback.adWrapper.getAdId() + "]");
        callback.loader.reportExtra(callback.adWrapper, 2, Collections.singletonMap("code", adError.getCode()));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdImpression() {
        callback.listener.onAdImpression();
    }
}
