/*
 * Decides whether box packs must be re-added by checking the installed messaging app's version
 * code against ranges from remote config. It also reports that app's version name once as an
 * analytics event.
 */
package app.brand;

import app.analytics.EventParams;
import analytics.EventTracker;
import core.AppContext;
import logging.Logger;
import storage.KeyValueStore;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratelio.sticker.utils.StringUtils;
import superman.config.SuperManRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WhatsAppUtils {

	/**
	 * Returns false when the package is missing or the config is not a valid array. Config looks
	 * like [{"begin":100,"end":200}], where version 150 returns true. A missing begin means 0 and
	 * a missing end means Long.MAX_VALUE, so {"begin":300} matches 300 and above. A non-object
	 * element makes optJSONObject return null, and the resulting exception is caught as false.
	 */
	public static boolean needsReAdd() {
		int versionCode = 0;
		try {
			PackageManager packageManager = AppContext.get().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo("com.whatsapp", 0);
			versionCode = packageInfo.versionCode;

			// The stored flag limits the version event to once per lifetime of the key-value
			// store.
			if (!KeyValueStore.getInstance().getBoolean("send_wa_version", false)) {
				EventTracker.send("WA_Install_Version", EventParams.ofPortal(packageInfo.versionName));
				KeyValueStore.getInstance().put("send_wa_version", true);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.i("WhatsAppUtils", versionCode + " don't ReAdd : {NameNotFoundException}");
			return false;
		}

		String wa_readd_version_conf = SuperManRemoteConfig.getString(FirebaseRemoteConfig.getInstance(), "wa_readd_version_conf");
		// An empty config becomes an empty array, which matches no version and returns false.
		if (StringUtils.isEmpty(wa_readd_version_conf)) {
			wa_readd_version_conf = "[]";
		}

		try {
			JSONArray jsonArray = new JSONArray(wa_readd_version_conf);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				long begin = jsonObject.optLong("begin");
				long end = jsonObject.optLong("end", Long.MAX_VALUE);
				if (versionCode >= begin && versionCode <= end) {
					Logger.i("WhatsAppUtils", versionCode + " need ReAdd : {" + begin + "," + end + "}");
					return true;
				}
			}
			Logger.i("WhatsAppUtils", versionCode + " don't ReAdd");
			return false;
		} catch (Exception jsonException) {
			Logger.i("WhatsAppUtils", versionCode + " don't ReAdd : {JSONException}");
		}
		return false;
	}
}
