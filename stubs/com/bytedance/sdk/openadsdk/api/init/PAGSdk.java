// Stand-in for the Pangle (PAG) SDK, not served by Maven Central. Init always fails, so the app
// runs without Pangle ads.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public class PAGSdk {
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        callback.fail(-1, "Pangle SDK is not available");
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
