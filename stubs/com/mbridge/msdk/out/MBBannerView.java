// Stand-in for the Mintegral (MBridge) SDK, not served by Maven Central. It never initialises and
// no ad is ready, so the app runs without Mintegral ads.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    public MBBannerView(Context context) {
        super(context);
    }

    public void release() {
    }
}
