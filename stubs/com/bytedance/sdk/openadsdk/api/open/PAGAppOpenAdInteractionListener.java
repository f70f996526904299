// Stand-in for the Pangle (PAG) SDK, not served by Maven Central. Init always fails, so no app
// open ad is ever loaded; the type is used to tell loaded ads apart.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
