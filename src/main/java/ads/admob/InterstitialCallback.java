/*
 * Receives the interstitial load result, stores the ad on the wrapper and notifies the
 * LoadListener. It then attaches paid-event tracking and a ContentCallback, which reads the
 * loader, listener and wrapper from these fields.
 */
package ads.admob;

import revenue.PaidEventTracker;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdWrapper;

import admobinfo.AdMobConfig;

class InterstitialCallback extends InterstitialAdLoadCallback {
    final AdMobLoader loader;
    final AdMobLoader.LoadListener listener;
    final AdWrapper adWrapper;
    final AdMobConfig config;

    InterstitialCallback(AdMobLoader loader, AdMobLoader.LoadListener listener, AdWrapper adWrapper, AdMobConfig config) {
        this.loader = loader;
        this.listener = listener;
        this.adWrapper = adWrapper;
        this.config = config;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        listener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The ad object is set before onAdLoaded, whose null check would otherwise report failure
        // 51; the paid and full-screen callbacks are attached only afterwards.
        adWrapper.setAdObject(interstitialAd);
        listener.onAdLoaded();
        interstitialAd.setOnPaidEventListener(adValue -> reportPaid(config, adWrapper, adValue));
        interstitialAd.setFullScreenContentCallback(new ContentCallback(this));
    }

    /**
     * Paid values update the LTV store through the loader and are passed to PaidEventTracker, as
     * for the other ad types.
     */
    private void reportPaid(AdMobConfig info, AdWrapper wrapper, AdValue adValue) {
        loader.recordLtv(info, adValue);
        PaidEventTracker.getInstance().onPaidEvent(wrapper, adValue);
    }
}
