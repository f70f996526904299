// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): its API classes
// (play-services-ads-api) are not served by Maven Central. No ads: every load reports no fill.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
