// Stand-in for the Vungle (Liftoff) Ads SDK, not served by Maven Central. It never initialises and
// no ad loads, so the app runs without Vungle ads.
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    private BaseAdListener adListener;

    BaseAd(Context context, String placementId) {
    }

    void setBaseListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(String adMarkup) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(this, new VungleError(VungleError.SDK_NOT_AVAILABLE, "Vungle SDK is not available"));
        }
    }
}
