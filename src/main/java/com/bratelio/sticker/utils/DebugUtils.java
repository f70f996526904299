/*
 * Stores debug and test switches in KeyValueStore through paired setters and getters, each getter
 * choosing its own default when a key is unset. A hidden rapid-tap gesture opens SuperManActivity
 * when SuperManRemoteConfig is enabled. Other helpers pick a cloud function region from the
 * content language, supply the super API host and version, and, in debug mode or with remote
 * config enabled, fetch the Firebase ID token, FCM token and advertising id.
 */
package com.bratelio.sticker.utils;

import app.config2.ConfigLoader;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratelio.sticker.base.SuperManActivity;
import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;

import superman.config.SuperManRemoteConfig;

import logging.Logger;
import core.AppContext;
import storage.KeyValueStore;

public abstract class DebugUtils {

    /**
     * Static, so every view bound by bindCounterClick or bindSuperManClick shares one count.
     */
    private static short clickCount = 0;

    public static void setSuperApiHost(String info) {
        KeyValueStore.getInstance().put("super_api_host", info);
    }

    /**
     * With remote config enabled the tap gesture opens SuperManActivity; otherwise taps are only
     * counted.
     */
    public static void bindSuperClick(FragmentActivity activity, View view) {
        if (!SuperManRemoteConfig.INSTANCE.isEnabled()) {
            bindCounterClick(activity, view);
        } else {
            bindSuperManClick(activity, view);
        }
    }

    public static void setDefaultDataMode(boolean enable) {
        KeyValueStore.getInstance().put("default_data_mode", enable);
    }

    public static void setForceLittleBoy(boolean enable) {
        KeyValueStore.getInstance().put("force_little_boy", enable);
    }

    /**
     * Clamps to the range 0 to 1 before storing, e.g. 1.5 becomes 1 and -0.2 becomes 0.
     */
    public static void setForceLittleBoyRate(float rate) {
        rate = Math.max(Math.min(rate, 1f), 0f);
        KeyValueStore.getInstance().put("force_little_boy_rate", rate);
    }

    public static void setDebugMode(boolean enable) {
        KeyValueStore.getInstance().put("debug_mode", enable);
    }

    public static void setTestDataMode(boolean enable) {
        KeyValueStore.getInstance().put("test_data_mode", enable);
    }

    public static void setSuperVersionCode(long versionCode) {
        KeyValueStore.getInstance().put("super_version_code", versionCode);
    }

    public static void setWaEnabled(boolean enable) {
        KeyValueStore.getInstance().put("wa_enable", enable);
    }

    public static void setDebugAnimatedPanel(boolean enable) {
        KeyValueStore.getInstance().put("debug_animated_panel", enable);
    }

    public static boolean isDebugAnimatedPanel() {
        return KeyValueStore.getInstance().getBoolean("debug_animated_panel", false);
    }

    /**
     * Counts taps with the same reset timing as bindSuperManClick, but starts no activity.
     */
    public static void bindCounterClick(FragmentActivity activity, View clickView) {
        clickView.setOnClickListener(v -> {
            if (clickCount > 5) {
                clickCount = 0;
            }
            clickCount++;
            ThreadUtils.postDelayed(() -> clickCount = 0, 2000);
        });
    }

    /**
     * Each tap schedules a reset 2000 ms later, and the first tap's reset fires first. Trace: six
     * quick taps raise the count to 6; the seventh sees 6 > 5, resets to 0, starts
     * SuperManActivity, and then counts 1. So all seven taps must land within 2 s of the first.
     */
    public static void bindSuperManClick(FragmentActivity activity, View clickView) {
        clickView.setOnClickListener(v -> {
            if (clickCount > 5) {
                clickCount = 0;
                activity.startActivity(new Intent(activity, SuperManActivity.class));
            }
            clickCount++;
            ThreadUtils.postDelayed(() -> clickCount = 0, 2000);
        });
    }

    /**
     * Read back as a string with default "1"; a value that does not parse also yields 1.
     */
    public static float getForceLittleBoyRate() {
        float rate;
        try {
            rate = Float.valueOf(KeyValueStore.getInstance().getString("force_little_boy_rate", "1"));
        } catch (Exception ignore) {
            rate = 1f;
        }
        return rate;
    }

    /**
     * The content language id picks the region string: 3 and 4 each have their own, and every
     * other id falls to the us-west2 one.
     */
    public static String getCloudFunctionRegion() {
        int pid = (int) ConfigLoader.getInstance().getContentLangOrDefault();
        switch (pid) {
            case 3:
                return "YOUR_PROJECT_ID-br";
            case 4:
                return "YOUR_PROJECT_ID-id";
            default:
                return "YOUR_PROJECT_ID-us-west2";
        }
    }

    /**
     * A missing or empty stored host falls back to the built-in default host.
     */
    public static String getSuperApiHost() {
        String host = KeyValueStore.getInstance().getString("super_api_host");
        if (StringUtils.isEmpty(host)) {
            return "https://api.example";
        }

        return host;
    }

    public static String getSuperApiVersion() {
        return KeyValueStore.getInstance().getString("super_api_version", "audit");
    }

    /**
     * When nothing is stored, this is the installed app's own version code.
     */
    public static long getSuperVersionCode() {
        return KeyValueStore.getInstance().getLong("super_version_code", AppUtils.getVersionCode(AppContext.get()));
    }

    /**
     * While anim_support is unset, this follows the debug-mode switch.
     */
    public static boolean isAnimSupport() {
        return KeyValueStore.getInstance().getBoolean("anim_support", isDebugMode());
    }

    public static boolean isDebugMode() {
        return KeyValueStore.getInstance().getBoolean("debug_mode");
    }

    public static boolean isDefaultDataMode() {
        return KeyValueStore.getInstance().getBoolean("default_data_mode", false);
    }

    public static boolean isForceLittleBoy() {
        return KeyValueStore.getInstance().getBoolean("force_little_boy", false);
    }

    public static boolean isDebugModeSet() {
        return KeyValueStore.getInstance().getBoolean("debug_mode", false);
    }

    public static boolean isTestDataMode() {
        return KeyValueStore.getInstance().getBoolean("test_data_mode", false);
    }

    /**
     * Unlike the other switches, wa_enable defaults to true.
     */
    public static boolean isWaEnabled() {
        return KeyValueStore.getInstance().getBoolean("wa_enable", true);
    }

    /**
     * Does nothing unless remote config is enabled and a user is signed in. getIdToken(true)
     * forces a refresh, and the token is stored under firebase_token later, inside the success
     * listener.
     */
    public static void loadFirebaseToken() {
        if (!SuperManRemoteConfig.INSTANCE.isEnabled()) return;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            Logger.i("DebugUtils", "loadFirebaseToken: get firebase user failed");
            return;
        }

        user.getIdToken(true)
                .addOnSuccessListener(result -> {
                    String token = result.getToken();
                    Logger.i("DebugUtils", "loadFirebaseToken onSuccess");
                    KeyValueStore.getInstance().put("firebase_token", token);
                })
                .addOnFailureListener(e -> {
                    Logger.e("DebugUtils", "loadFirebaseToken onFailure", e);
                });
    }

    /**
     * getAdvertisingIdInfo blocks and throws when called on the main thread; such failures are
     * caught and logged.
     */
    public static void printAdvertisingId() {
        if (!isDebugMode()) return;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get());
            Logger.i("DebugUtils", "printAAID: " + adInfo.getId());
        } catch (Exception e) {
            Logger.e("DebugUtils", "printAAID: ", e);
        }
    }

    /**
     * On success the FCM token is also stored under device_id, asynchronously.
     */
    public static void printFcmToken() {
        if (!isDebugMode()) return;

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    Logger.i("DebugUtils", "FCMToken: " + token);
                    KeyValueStore.getInstance().put("device_id", token);
                })
                .addOnFailureListener(e -> Logger.e("DebugUtils", "FCMToken Failed: ", e));

    }

    public static void setAnimSupport(boolean support) {
        KeyValueStore.getInstance().put("anim_support", support);
    }
}
