/*
 * Loads interstitial, rewarded and banner ads through one AdRequestFactory built from the
 * placement id. The constructor hands that same factory to a QueryInfoGenerator stored in the
 * inherited field a. Each load method builds a loader for its format from the caller's context,
 * the shared factory, the request info, the inherited d and the caller's callback, then passes a
 * Runnable that starts the load to l_2.a. Interstitial and rewarded loaders put themselves into
 * the inherited b, keyed by placement id, once loading succeeds.
 */
package app.ads.scar;

import adcore.AdLoadCallback;
import adcore.AdRequestInfo;

import adloader.InterstitialAdLoader;
import adloader.RewardedAdLoader;
import adloader.BannerAdLoader;

import adconfig.AdConfig2;

import ads.request.AdRequestFactory;

import app.ads.query.QueryInfoGenerator;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

/**
 * The Unity SCAR adapter class to load interstitial, rewarded and banner ads
 */
public class ScarAdapter extends k_2 implements f_2 {
    /**
     * The one factory shared by every loader this adapter creates and by the query-info generator.
     */
    private AdRequestFactory loader;

    public ScarAdapter(d_2 config, String placementId) {
        super(config);
        loader = new AdRequestFactory(new AdConfig2(placementId));
        // This must come after the factory is built, because the generator takes that factory as
        // its argument.
        a = new QueryInfoGenerator(loader);
    }

    @Override
    public void d(
            Context context,
            final AdRequestInfo requestInfo,
            h_2 adLoadCallback) {
        final InterstitialAdLoader interstitialLoader = new InterstitialAdLoader(
                context, loader, requestInfo, d, adLoadCallback);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialLoader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // The loader is stored only when onAdLoaded fires, so a load that never
                        // reports success adds nothing under this placement id.
                        ScarAdapter.this.b.put(requestInfo.getPlacementId(), interstitialLoader);
                    }
                });
            }
        });
    }

    @Override
    public void f(
            Context context, final AdRequestInfo requestInfo, i_2 adLoadCallback) {
        final RewardedAdLoader rewardedLoader =
                new RewardedAdLoader(context, loader, requestInfo, d, adLoadCallback);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedLoader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // This mirrors the interstitial path: the rewarded loader is stored under
                        // the placement id only after it reports loaded.
                        ScarAdapter.this.b.put(requestInfo.getPlacementId(), rewardedLoader);
                    }
                });
            }
        });
    }

    @Override
    public void g(
            Context context,
            RelativeLayout adView,
            AdRequestInfo requestInfo,
            int bannerWidth,
            int bannerHeight,
            final com.unity3d.scar.adapter.common.g_2 adLoadCallback) {
        final BannerAdLoader bannerLoader = new BannerAdLoader(
                context, adView, loader, requestInfo, bannerWidth, bannerHeight, d, adLoadCallback);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Banners load with a null callback and are never put into b; the caller's
                // callback reaches the loader only through its constructor.
                bannerLoader.loadAd(null);
            }
        });
    }
}
