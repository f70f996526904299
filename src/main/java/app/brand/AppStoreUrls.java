/*
 * Builds an app store link by putting an id into a URL template, using the configured app id when
 * the argument is null or empty.
 */
package app.brand;

import app.di.ServiceLocator;
import app.remoteconfig.StickerConfig;

import android.text.TextUtils;

public abstract class AppStoreUrls {

	public static String getAppStoreUrl(String platform) {
		String url = "https://itunes.apple.com/app/id{id}?mt=8";
		platform = TextUtils.isEmpty(platform) ? ServiceLocator.get(StickerConfig.class).getAppId() : platform;
		return url.replace("{id}", platform);
	}
}
