package adutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
 * Shows a loaded ad, and frees it once, through the renderer of its kind.
 */
public final class AdRenderer {
    private static final List<AdRendererBase> renderers = Arrays.asList(
            new NativeAdRenderer(), new AdManagerBannerRenderer(),
            new BannerAdapter(), new InterstitialAdapter(), new NativeAdAdapter(), new RewardVideoAdapter());

    /**
     * Shows a loaded ad in parent through the renderer of its kind; an ad no renderer knows is
     * left out.
     */
    public static void render(Context context, ViewGroup parent, View view, AdWrapper adWrapper, String pid) {
        if (adWrapper == null || adWrapper.getAdObject() == null) {
            return;
        }
        for (AdRendererBase renderer : renderers) {
            if (renderer.canRender(adWrapper)) {
                renderer.render(context, parent, view, adWrapper, pid);
                return;
            }
        }
    }

    /** Shows a full-screen ad, which needs no host view. */
    public static void render(Context context, AdWrapper adWrapper, String pid) {
        render(context, null, null, adWrapper, pid);
    }

    // The screens name these two renders in these forms too.

    public static void show(Context context, AdWrapper adWrapper, String pid) {
        render(context, adWrapper, pid);
    }

    public static void showRewardAd(Context context, AdWrapper adWrapper, String pid) {
        render(context, adWrapper, pid);
    }

    public static void show(Context context, ViewGroup parent, View view, AdWrapper adWrapper, String pid) {
        render(context, parent, view, adWrapper, pid);
    }

    public static void renderBanner(Context context, ViewGroup parent, View view, AdWrapper adWrapper, String pid) {
        render(context, parent, view, adWrapper, pid);
    }

    public static void renderInto(Context context, ViewGroup parent, View view, AdWrapper adWrapper, String pid) {
        render(context, parent, view, adWrapper, pid);
    }

    public static void renderNative(Context context, ViewGroup parent, View view, AdWrapper adWrapper, String pid) {
        render(context, parent, view, adWrapper, pid);
    }

    public static void destroy(AdWrapper adWrapper) {
        release(adWrapper);
    }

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
