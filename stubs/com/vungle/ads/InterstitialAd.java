// Stand-in for the Vungle (Liftoff) Ads SDK, not served by Maven Central. It never initialises and
// no ad loads, so the app runs without Vungle ads.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        setBaseListener(adListener);
    }
}
