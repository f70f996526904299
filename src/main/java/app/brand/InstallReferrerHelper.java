/*
 * Obtains the install referrer and turns it into analytics events. fetchInstallReferrer first
 * returns any referrer already held in the key-value store. Otherwise it connects to the install
 * referrer service, stores the referrer, and sends its parsed parameters as an event. When
 * utm_content holds a JSON source object, its data and nonce go out as a second event. The
 * callback gets the raw referrer string on the cached and success paths, but is not called when
 * setup fails or the read throws a RemoteException.
 */
package app.brand;

import analytics.EventTracker;
import storage.KeyValueStore;
import logging.Logger;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InstallReferrerHelper {

	public interface ReferrerCallback {
		void onSuccess(String referrer);
	}

	/**
	 * 获取安装来源
	 */
	public static void fetchInstallReferrer(Context context, final ReferrerCallback callback) {

		// Any non-null stored value, including an empty string saved when no referrer existed,
		// skips the service call and the event sending.
		String referrer = KeyValueStore.getInstance().getString("install_referrer", null);
		if (referrer != null) {
			if (callback != null) {
				callback.onSuccess(referrer);
			}
			return;
		}

		final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {

			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				switch (responseCode) {
					case InstallReferrerClient.InstallReferrerResponse.OK:
						// Connection established.
						Logger.i("InstallReferrerHelper", "onReferrerClientSuccess");
						try {
							ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
							// Details are stored and tracked before the callback fires, so the
							// store already holds the referrer when the callback runs.
							handleReferrerDetails(referrerDetails);
							if (callback != null) {
								callback.onSuccess(referrerDetails.getInstallReferrer());
							}
						} catch (RemoteException e) {
							Logger.w("InstallReferrerHelper", e);
						}
						// End connection
						referrerClient.endConnection();
						break;
					default:
						Logger.d("InstallReferrerHelper", "onReferrerClientError. error: " + responseCode);
						referrerClient.endConnection();
						break;
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {
				Logger.d("InstallReferrerHelper", "onInstallReferrerServiceDisconnected()");
			}
		});
	}

	static void handleReferrerDetails(ReferrerDetails referrerDetails) {
		processReferrer(referrerDetails);
	}

	private static void processReferrer(ReferrerDetails referrerDetails) {

		String referrerUrl = referrerDetails.getInstallReferrer();
		Logger.i("InstallReferrerHelper", "referrerUrl: " + referrerUrl);

		// Store referrer in KeyValueStore
		KeyValueStore.getInstance().put("install_referrer", referrerUrl);

		// An empty referrer has already been stored above, so it counts as fetched and later calls
		// return it from the store.
		if (TextUtils.isEmpty(referrerUrl)) {
			// NO referrer in place
			return;
		}

		HashMap referrerParams = parseReferrerParams(referrerUrl);
		EventTracker.sendMap("Base_Referrer", referrerParams);

		String utmContent = (String) referrerParams.get("utm_content");
		if (!TextUtils.isEmpty(utmContent)) {
			trackInstallSource(utmContent);
		}
	}

	/**
	 * 解析推荐来源相关数据
	 */
	public static HashMap parseReferrerParams(String referrerUrl) {

		// LinkedHashMap keeps keys in referrer order. The whole string is decoded before
		// splitting, e.g. "utm_source=a&utm_content=b" gives {utm_source=a, utm_content=b}. A
		// parameter with no '=' maps to "". A decode failure returns an empty map.
		HashMap referrerParams = new LinkedHashMap();
		// 解析UTM参数
		try {
			String decodeUrl = URLDecoder.decode(referrerUrl, "UTF-8");
			String[] split = decodeUrl.split("&");
			for (String param : split) {
				String[] kv = param.split("=");
				referrerParams.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		} catch (Exception e) {
		}

		return referrerParams;
	}


	private static void trackInstallSource(String utmContent) {
		// 解析UTM参数
		try {
			// utm_content must be a JSON object whose "source" object has string fields "data" and
			// "nonce"; if any piece is missing, a JSONException is thrown and no event is sent.
			JSONObject utmContentJson = new JSONObject(utmContent);
			JSONObject sourceJson = utmContentJson.getJSONObject("source");
			String data = sourceJson.getString("data");
			String nonce = sourceJson.getString("nonce");

			HashMap params = new HashMap();
			params.put("data", data);
			params.put("nonce", nonce);

			EventTracker.sendMap("fb_install", params);
		} catch (JSONException e) {
		}
	}
}
