package app.config2;

import android.content.Context;
import android.content.pm.PackageManager;
import app.core.AppContext;
import java.util.Map;
import org.json.JSONObject;

/**
 * Reads the app's remote config values. There is no config server here, so each value is the
 * default from DefaultConfig (or 0, false, null for a key without one).
 */
public final class ConfigLoader {
    private static volatile ConfigLoader instance;

    private final Map<?, ?> defaults;

    private ConfigLoader() {
        defaults = DefaultConfig.getDefaultRemoteConfig();
    }

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /** The value as text, or null when the key has none. */
    public String getRawConfig(String key) {
        Object value = defaults.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number; 0 when missing, true counts as 1. */
    public long getLongConfig(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        try {
            return value == null ? 0L : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private boolean getBooleanConfig(String key) {
        Object value = defaults.get(key);
        return value instanceof Boolean ? (Boolean) value : getLongConfig(key) == 1L;
    }

    /** The first screen of a page from "app_entrance", e.g. "pack" for "main"; def when unset. */
    public String getPageEntrance(String page, String def) {
        try {
            JSONObject common = new JSONObject(getRawConfig("app_entrance")).optJSONObject("common");
            String value = common == null ? null : common.optString(page, null);
            return value == null || value.isEmpty() ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    /** The installed app's version code; sent as client_ver. */
    public long getAppInstallTime() {
        Context context = AppContext.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public boolean isOpenPushSdReceive() {
        return getBooleanConfig("open_push_sd_receive");
    }

    public int getPlClickHereGuide() {
        return getGuide("pl_click_here_guide");
    }

    public int getSlClickHereGuide() {
        return getGuide("sl_click_here_guide");
    }

    private int getGuide(String name) {
        try {
            return new JSONObject(getRawConfig("gesture_guide_config")).optInt(name, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isFixLangFirstTimeShow() {
        return getBooleanConfig("fix_lang_first_time_show");
    }

    public long getContentLang2() {
        return getLongConfig("content_lang");
    }

    public boolean isOpenShareFromOther() {
        return getBooleanConfig("open_share_from_other");
    }
}
