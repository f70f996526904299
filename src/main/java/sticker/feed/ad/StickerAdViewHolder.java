/*
 * Renders one feed ad into a container view and avoids rendering the same ad again when the row is
 * rebound. It remembers hash codes of the last rendered ad's info and ad object, and renderAd
 * compares against them. Each renderAd call with a wrapper bumps the wrapper's display count. It
 * may then ask AdManager to refresh a durable cache for native ads whose pid starts with "sl3" or
 * "pl3" once that count reaches the configured limit.
 */
package sticker.feed.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;
import ads.manager.AdManager;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import com.bratelio.sticker.R;
import logging.Logger;

public class StickerAdViewHolder extends AdViewHolderBase {
    private ViewGroup adContainer;
    /**
     * Zero means nothing recorded; both are reset before each fresh render and set only when the
     * runnable posted by renderAd runs.
     */
    private int lastAdHash;
    private int lastSlotHash;

    public StickerAdViewHolder(View view) {
        super(view);
        this.adContainer = view.findViewById(R.id.ad_container);
    }

    /**
     * Starts an async durable-cache update only when all of these hold: a non-empty pid, ad info
     * present, a pid prefix of sl3 or pl3, the native type, a positive refresh count, and a
     * wrapper count at least that high. Example: with a refresh count of 3, counts 1 and 2 return
     * early; count 3 triggers, and so does every later call, since the count is not reset here.
     */
    private void checkForceLoadSl3Pl3(AdWrapper adWrapper) {
        String pid = adWrapper.getPid();
        if (TextUtils.isEmpty(pid)) {
            Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : pid -> null");
            return;
        }
        AdInfo adInfo = adWrapper.getAdInfo();
        if (adInfo == null) {
            Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : adInfo -> null");
            return;
        }
        boolean isSl3OrPl3 = pid.startsWith("sl3") || pid.startsWith("pl3");
        if (!isSl3OrPl3) {
            Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : isNot pl3 or sl3 -> " + pid);
            return;
        }
        if (adInfo.getType() != AdType.NATIVE) {
            Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : isNotNative -> " + adWrapper.getAdInfo().getType());
            return;
        }
        long durableCacheRefreshCount = adInfo.getDurableCacheRefreshCount();
        if (durableCacheRefreshCount <= 0) {
            Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : count <= 0 -> " + durableCacheRefreshCount);
            return;
        }
        int count = adWrapper.getCount();
        Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : currentCount -> " + count + " , refreshCount -> " + durableCacheRefreshCount);
        if (count < durableCacheRefreshCount) {
            return;
        }
        Logger.debug("StickerAdViewHolder", "checkForceLoadSL3PL3 : startLoadChildUpdateDurableCache");
        AdManager.getInstance().updateDurableCacheAsync(adInfo);
    }

    /**
     * Pid grouping decides which hash is compared: with grouping the ad object's hash, otherwise
     * the ad info's. A null wrapper or null info is never the last ad.
     */
    private boolean isLastAd(AdWrapper adWrapper) {
        if (adWrapper == null || adWrapper.getAdInfo() == null) {
            return false;
        }
        if (AdPlacements.isPidGroupingEnabled()) {
            return adWrapper.getAdObject().hashCode() == this.lastSlotHash;
        }
        return adWrapper.getAdInfo().hashCode() == this.lastAdHash;
    }

    private void recordAdHashes(AdWrapper adWrapper) {
        saveAdHashes(adWrapper);
    }

    private void saveAdHashes(AdWrapper adWrapper) {
        if (adWrapper == null || adWrapper.getAdInfo() == null) {
            return;
        }
        this.lastAdHash = adWrapper.getAdInfo().hashCode();
        this.lastSlotHash = adWrapper.getAdObject().hashCode();
    }

    public void renderAd(AdWrapper adWrapper) {
        if (adWrapper == null) {
            Logger.debug("StickerAdViewHolder", "render : null");
            return;
        }
        AdInfo adInfo = adWrapper.getAdInfo();
        // Skips rendering again when the same ad is already shown, except for pids starting with
        // srrb1, which always render again. The count still increments, so the cache check sees
        // every display.
        if (isLastAd(adWrapper) && (adInfo == null || !adInfo.getPid().startsWith("srrb1"))) {
            Logger.debug("StickerAdViewHolder", "render : isLastAd -> " + adWrapper.getPid() + " ad " + adWrapper.getAdObject().hashCode());
            adWrapper.incrementCount();
            checkForceLoadSl3Pl3(adWrapper);
            return;
        }
        Logger.debug("StickerAdViewHolder", "render : " + adWrapper.getPid());
        // The container and the remembered hashes are cleared first, so a null adInfo leaves an
        // empty slot and isLastAd cannot match the old ad.
        this.adContainer.removeAllViews();
        this.lastAdHash = 0;
        this.lastSlotHash = 0;
        if (adInfo == null) {
            return;
        }
        AdRenderer.render(this.adContainer.getContext(), this.adContainer, null, adWrapper, adInfo.getPid());
        // Hashes are recorded only when the posted runnable runs; until then they stay zero, so a
        // rebind with the same wrapper renders again.
        this.adContainer.post(() -> recordAdHashes(adWrapper));
        adWrapper.incrementCount();
        checkForceLoadSl3Pl3(adWrapper);
    }
}
