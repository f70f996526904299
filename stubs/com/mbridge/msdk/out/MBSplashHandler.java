// Stand-in for the Mintegral (MBridge) SDK, not served by Maven Central. It never initialises and
// no ad is ready, so the app runs without Mintegral ads.
package com.mbridge.msdk.out;

import android.app.Activity;

public class MBSplashHandler {
    public boolean isReady() {
        return false;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
    }

    public void show(Activity activity) {
    }

    public void onDestroy() {
    }
}
