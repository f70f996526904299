// Stand-in for the Mintegral (MBridge) SDK, not served by Maven Central. It never initialises and
// no ad is ready, so the app runs without Mintegral ads.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public class MBNativeAdvancedHandler {
    public ViewGroup getAdViewGroup() {
        return null;
    }

    public void onResume() {
    }

    public void release() {
    }
}
