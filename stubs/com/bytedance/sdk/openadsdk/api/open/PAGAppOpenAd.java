// Stand-in for the Pangle (PAG) SDK, not served by Maven Central. Init always fails, so no app
// open ad is ever loaded; the type is used to tell loaded ads apart.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

public abstract class PAGAppOpenAd {
    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);

    public abstract void show(Activity activity);
}
