// Stand-in for the Vungle (Liftoff) Ads SDK, not served by Maven Central. It never initialises and
// no ad loads, so the app runs without Vungle ads.
package com.vungle.ads;

import android.content.Context;

public class BannerAd extends BaseAd {
    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
    }

    public void setAdListener(BannerAdListener adListener) {
        setBaseListener(adListener);
    }

    public void finishAd() {
    }
}
