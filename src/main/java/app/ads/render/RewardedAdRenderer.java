/*
 * Shows an AdMob rewarded ad full screen. render posts the show call to the UI thread, where it
 * runs only for an Activity context that ViewUtils does not report as destroyed. When the user
 * earns the reward, the reward item and the ad wrapper go to the AdMobLoader singleton. destroy
 * does nothing.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.bratelio.sticker.utils.ViewUtils;

import ads.render.AdRendererBase;

import ads.AdWrapper;
import ads.admob.AdMobLoader;

import admobinfo.AdMobWrapper;

import com.calrolin.common.utils.ThreadUtils;

public class RewardedAdRenderer extends AdRendererBase {
	@Override
	public boolean canRender(AdWrapper ad) {
		if (ad instanceof AdMobWrapper && ad.getAdObject() instanceof RewardedAd) {
			return true;
		}

		return false;
	}

	@Override
	public void render(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
		ThreadUtils.runOnUiThread(() -> showRewardedDeferred(context, parent, mediaView, ad, pid));
	}

	private void showRewardedDeferred(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
		showRewarded(context, parent, mediaView, ad, pid);
	}

	private void showRewarded(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
		if (context instanceof Activity && !ViewUtils.isContextDestroyed(context)) {

			((RewardedAd) ad.getAdObject()).show((Activity) context, ri -> {
				// Runs when the reward is earned, which can be long after render has returned.
				AdMobLoader.getInstance().onUserEarnedReward(ad, ri);
			});
		}
	}

	@Override
	public void destroy(AdWrapper ad) {

	}
}
