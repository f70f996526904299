// Stand-in for the Mintegral (MBridge) SDK, not served by Maven Central. It never initialises and
// no ad is ready, so the app runs without Mintegral ads.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public void setConsentStatus(Context context, int status) {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void initAsync(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        listener.onInitFail("Mintegral SDK is not available");
    }
}
