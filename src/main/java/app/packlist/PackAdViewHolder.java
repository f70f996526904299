/*
 * Shows an ad inside a pack list row without redrawing the same ad when the row is bound again.
 * render compares the incoming wrapper with hashes saved by rememberAd: a repeat only bumps the
 * wrapper's display count, while a new ad clears the container, is drawn by AdRenderer and has its
 * hashes saved. Both paths then ask AdManager to refresh the durable cache of a native sl3 or pl3
 * ad once it has been shown at least its refresh count times.
 */
package app.packlist;

import logging.Logger;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bratelio.sticker.R;

import ads.manager.AdManager;

import ads.config.AdPlacements;

import adutil.AdRenderer;

import ads.AdType;
import ads.AdInfo;
import ads.AdWrapper;

import ads.banner.BannerSlot;

public class PackAdViewHolder extends PackViewHolder {
    private static final String TAG = "PackAdViewHolder";

    /**
     * Hashes of the last rendered ad info and ad object; isLastAd compares against the object hash
     * when AdPlacements is enabled and against the info hash otherwise.
     */
    private int lastAdInfoHash;

    private int lastAdHash;
    private ViewGroup adContainer;

    public PackAdViewHolder(View itemView) {
        super(itemView);
        this.adContainer = itemView.findViewById(R.id.ly_ad_container);
    }

    private void forceLoadSl3Pl3IfNeeded(AdWrapper wrapper) {
        String pid = wrapper.getPid();
        if (TextUtils.isEmpty(pid)) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : pid -> null");
            return;
        }
        AdInfo info = wrapper.getAdInfo();
        if (info == null) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : adInfo -> null");
            return;
        }
        if (!(pid.startsWith("sl3") || pid.startsWith("pl3"))) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : isNot pl3 or sl3 -> " + pid);
            return;
        }
        if (info.getType() != AdType.NATIVE) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : isNotNative -> " + wrapper.getAdInfo().getType());
            return;
        }
        long refreshCount = info.getDurableCacheRefreshCount();

        // With a refresh count of zero or less, no refresh is ever requested.
        if (refreshCount <= 0) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : count <= 0 -> " + refreshCount);
            return;
        }
        int adCount = wrapper.getCount();
        Logger.log(TAG, "checkForceLoadSL3PL3 : currentCount -> " + adCount + " , refreshCount -> " + refreshCount);
        // Fires once the wrapper's count reaches the threshold, e.g. with refreshCount 3 it first
        // triggers on the third showing.
        if (adCount >= refreshCount) {
            Logger.log(TAG, "checkForceLoadSL3PL3 : startLoadChildUpdateDurableCache");
            AdManager.getInstance().updateDurableCacheAsync(info);
        }

    }

    private boolean isLastAd(AdWrapper wrapper) {
        if (wrapper == null || wrapper.getAdInfo() == null) {
            return false;
        }

        if (AdPlacements.isEnabled()) {
            return wrapper.getAdObject().hashCode() == lastAdHash;
        }

        return wrapper.getAdInfo().hashCode() == lastAdInfoHash;
    }

    private void rememberAd(AdWrapper wrapper) {
        if (wrapper == null || wrapper.getAdInfo() == null) {
            return;
        }

        lastAdInfoHash = wrapper.getAdInfo().hashCode();
        lastAdHash = wrapper.getAdObject().hashCode();
    }

    public void render(AdWrapper wrapper) {
        // BannerSlot wrappers skip the repeat check and are always redrawn; other wrappers that
        // match the remembered hashes are only counted, not redrawn.
        if (!(wrapper instanceof BannerSlot)) {
            if (wrapper == null) {
                Logger.log(TAG, "render : null");
                return;
            }

            if (isLastAd(wrapper)) {
                Logger.log(TAG, "render : isLastAd -> " + wrapper.getPid() + " ad " + wrapper.getAdObject().hashCode());
                wrapper.incrementCount();
                forceLoadSl3Pl3IfNeeded(wrapper);
                return;
            }
        }

        // The container is emptied before the info is read, so a wrapper without ad info leaves
        // the row blank.
        adContainer.removeAllViews();
        AdInfo info = wrapper.getAdInfo();

        if (info == null) {
            return;
        }

        AdRenderer.render(adContainer.getContext(), adContainer, null, wrapper, info.getPid());
        rememberAd(wrapper);
        wrapper.incrementCount();
        forceLoadSl3Pl3IfNeeded(wrapper);
    }
}
