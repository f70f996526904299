/*
 * Shows an Ad Manager interstitial full screen: render posts the show call to the UI thread, and
 * it runs there only when the context is an Activity that ViewUtils does not report as destroyed.
 * Parent, media view and pid are passed along but not read, and destroy does nothing.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.ViewUtils;

import ads.render.AdRendererBase;

import ads.AdWrapper;

import admobinfo.AdMobWrapper;

public class AdManagerInterstitialRenderer extends AdRendererBase {
    @Override
    public boolean canRender(AdWrapper ad) {
        return ad instanceof AdMobWrapper && ad.getAdObject() instanceof AdManagerInterstitialAd;
    }

    @Override
    public void render(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
        ThreadUtils.runOnUiThread(() -> showDeferred(context, parent, mediaView, ad, pid));
    }

    private void showDeferred(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
        showInterstitial(context, parent, mediaView, ad, pid);
    }

    private void showInterstitial(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
        // show needs an Activity; with any other context, or a destroyed one, the ad is silently
        // not shown.
        if (context instanceof Activity && !ViewUtils.isContextDestroyed(context)) {
            ((AdManagerInterstitialAd) ad.getAdObject()).show((Activity) context);

        }
    }

    @Override
    public void destroy(AdWrapper ad) {
    }
}
