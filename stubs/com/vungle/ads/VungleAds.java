// Stand-in for the Vungle (Liftoff) Ads SDK, not served by Maven Central. It never initialises and
// no ad loads, so the app runs without Vungle ads.
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    public static boolean isInitialized() {
        return false;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        listener.onError(new VungleError(VungleError.SDK_NOT_AVAILABLE, "Vungle SDK is not available"));
    }
}
