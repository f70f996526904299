package adutil;

import java.util.Arrays;
import java.util.List;

import ads.AdWrapper;
import ads.adapter.BannerAdapter;
import ads.adapter.InterstitialAdapter;
import ads.adapter.NativeAdAdapter;
import ads.adapter.RewardVideoAdapter;
import ads.render.AdRendererBase;
import app.ads.render.AdManagerBannerRenderer;
import app.ads.render.NativeAdRenderer;

/**
 * Frees a loaded ad through the renderer of its kind, once.
 */
public final class AdRenderer {
    private static final List<AdRendererBase> renderers = Arrays.asList(
            new NativeAdRenderer(), new AdManagerBannerRenderer(),
            new BannerAdapter(), new InterstitialAdapter(), new NativeAdAdapter(), new RewardVideoAdapter());

    public static void release(AdWrapper adWrapper) {
        if (adWrapper == null || adWrapper.getAdObject() == null) {
            return;
        }
        for (AdRendererBase renderer : renderers) {
            if (renderer.canRender(adWrapper)) {
                if (adWrapper.claimDestroy()) {
                    renderer.destroy(adWrapper);
                }
                return;
            }
        }
    }
}
