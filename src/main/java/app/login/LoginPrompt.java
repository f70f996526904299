/*
 * Defines login prompt settings for each scene. Each constant carries defaults for whether the
 * prompt is enabled, its display mode and its maximum show count. The remote login scene JSON can
 * override the defaults through an object keyed by configKey, with fields "enable", "mode" and
 * "count". canShowPrompt also keeps a show counter for each scene in KeyValueStore.
 */
package app.login;

import storage.KeyValueStore;

import app.remoteconfig.RemoteConfigHelper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum LoginPrompt {
    MineTab("MineTab", -1, false, "FullscreenDefault", -1),
    Maker("Maker", -1, false, "DialogDefault", -1),

    ResultCheck("ResultCheck", -1, false, "DialogDefault", -1),
    SimpleDiyShare("SimpleDiyShare", 1, false, "DialogAnonymous", -1),
    VideoDiyShare("VideoDiyShare", 1, false, "DialogAnonymous", -1),
    SimpleDiyAdd("SimpleDiyAdd", 1, false, "DialogAnonymous", -1),
    EditorSaveAdd("EditorSaveAdd", 1, false, "DialogAnonymous", -1),
    EditorSaveShare("EditorSaveShare", 1, false, "DialogAnonymous", -1),

    Default("Default", 1, false, "DialogAnonymous", -1);

    private final String configKey;
    private final int priority;
    private final boolean enabledDefault;
    private final String modeDefault;
    private final int countDefault;

    LoginPrompt(String configKey, int priority, boolean enabledDefault, String modeDefault, int countDefault) {
        this.configKey = configKey;
        this.priority = priority;
        this.enabledDefault = enabledDefault;
        this.modeDefault = modeDefault;
        this.countDefault = countDefault;
    }

    /**
     * A count of -1 means unlimited and 0 means never. Otherwise the persisted counter is checked
     * and incremented each time true is returned, so every true result uses up one show; with
     * count 2, successive calls give true, true, false. Missing config, a missing scene object or
     * bad JSON falls back to countDefault, which is -1 for every constant.
     */
    public boolean canShowPrompt() {
        int maxCount = countDefault;
        String config = RemoteConfigHelper.INSTANCE.getLoginSceneConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                maxCount = new JSONObject(config).getJSONObject(configKey).optInt("count", countDefault);
            } catch (JSONException e) {
            }
        }
        if (maxCount == -1) {
            return true;
        } else if (maxCount == 0) {
            return false;
        }
        int count = KeyValueStore.getInstance().getInt("StickerPackUser:user_login_count_" + configKey, 0);
        if (count >= maxCount) {
            return false;
        } else {
            KeyValueStore.getInstance().putInt("StickerPackUser:user_login_count_" + configKey, count + 1);
        }
        return true;
    }

    public String getMode() {
        String mode = modeDefault;
        String config = RemoteConfigHelper.INSTANCE.getLoginSceneConfig();
        if (TextUtils.isEmpty(config)) {
            return mode;
        }
        try {
            // getJSONObject throws when the scene object is absent, which sends the call to
            // modeDefault in the catch.
            return new JSONObject(config).getJSONObject(configKey).optString("mode", modeDefault);
        } catch (JSONException e) {
            return mode;
        }
    }

    /**
     * Every constant defaults to false, so a scene is enabled only when the remote config sets
     * "enable" to true for it.
     */
    public boolean isEnabled() {
        String config = RemoteConfigHelper.INSTANCE.getLoginSceneConfig();
        if (TextUtils.isEmpty(config)) {
            return enabledDefault;
        }
        try {
            return new JSONObject(config).getJSONObject(configKey).optBoolean("enable", enabledDefault);
        } catch (JSONException e) {
            return enabledDefault;
        }
    }
}
