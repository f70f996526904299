/*
 * Decides, for each ad placement, whether an interstitial is shown before a user action and when
 * its ad is preloaded. Each AdPlacement counts the actions that ran without an ad. showAdOrNext is
 * the entry point: it tries tryShowAd, which is gated by shouldShow, and otherwise adds one to the
 * count. It then calls preload, which asks the ad manager to cache an ad once shouldPreload finds
 * the count close to the show threshold. The condition and the thresholds are lambdas evaluated on
 * every call, so configuration changes apply without rebuilding the placement.
 */
package app.maker;

import ads.AdWrapper;
import adutil.AdRenderer;
import ads.manager.AdManager;
import app.config2.ConfigLoader;
import app.core.AppLifecycleObserver;
import logging.Logger;
import app.login.ActivityProvider;
import app.login.ActivityRef;

import android.app.Activity;

import com.bratelio.sticker.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AdPlacements {


    /**
     * Wires the maker tools config: the enable flag becomes the condition, the begin value becomes
     * the preload source and the rate value becomes the show source.
     */
    public static final AdPlacement ESCI_PLACEMENT = new AdPlacement("esci1",
            () -> ConfigLoader.getInstance().getToolsMakerAdConfig().getInterstitialEnable(),
            () -> ConfigLoader.getInstance().getToolsMakerAdConfig().getInterstitialBegin(),
            () -> ConfigLoader.getInstance().getToolsMakerAdConfig().getInterstitialRate());


    public static class AdPlacement {

        private final String name;
        /**
         * Counts the actions run since the last ad was shown; a successful show resets it to zero
         * and the no-ad branch of showAdOrNext adds one.
         */
        private final AtomicLong showCount = new AtomicLong(0);
        private final AdCondition condition;
        private Runnable pendingAction = null;
        private final ThresholdSource preloadInterval;
        private final ThresholdSource showInterval;

        private boolean shouldPreload() {
            Logger.d("AD.ToolsMaker", "needPreloadByBegin");
            if (!condition.check()) {
                return false;
            }

            long preload = showInterval.getThreshold();
            long showCountValue = showCount.get();
            // The threshold here comes from showInterval; with a threshold of 5, a preload starts
            // once the count reaches 4, one action before shouldShow would pass.
            boolean result = showCountValue > preload - 2;
            Logger.d("AD.ToolsMaker", "needPreloadAd " + result + " { " + showCountValue + " >= " + preload + "-2 }");
            return result;
        }

        private boolean shouldShow() {
            if (!condition.check()) {
                return false;
            }
            Logger.d("AD.ToolsMaker", "needShowByBegin");
            // Blocks the show whenever AppLifecycleObserver.isPreFnActivity() returns true,
            // whatever the count.
            if (AppLifecycleObserver.isPreFnActivity()) {
                Logger.d("AD.ToolsMaker", "needShowByBegin false" + " -> { " + "preIsFn" + " }");
                return false;
            }

            long show = showInterval.getThreshold();
            long showCountValue = showCount.get();
            boolean result = showCountValue >= show;
            Logger.d("AD.ToolsMaker", "needShowByBegin " + result + " { " + showCountValue + " >= " + show + " }");
            return result;
        }

        private boolean tryShowAd(Activity activity) {
            Logger.d("AD.ToolsMaker", "tryShowAd");

            if (ViewUtils.isContextDestroyed(activity)) {
                Logger.d("AD.ToolsMaker", "showAd false" + " -> { " + "activity id dead" + " }");
                return false;
            }

            if (!shouldShow()) {
                Logger.d("AD.ToolsMaker", "showAd false" + " -> { " + "not need show" + " }");
                return false;
            }

            // The placement name is mapped to a position before the cache lookup; a null result
            // means nothing is cached yet, so the action goes ahead without an ad.
            AdWrapper adWrapper = AdManager.getInstance().loadAdFromCache(ads.config.AdPlacements.fromPosId(name), true);
            if (adWrapper == null) {
                Logger.d("AD.ToolsMaker", "showAd false" + " -> { " + "adWrapper == null" + " }");
                return false;
            }

            Logger.d("AD.ToolsMaker", "showAd true" + " -> { " + "adWrapper render" + " }");
            AdRenderer.render(activity, null, null, adWrapper, adWrapper.getAdId());
            showCount.set(0);
            return true;

        }

        private AdPlacement(String adunit, AdCondition condition,
                ThresholdSource preloadInterval,
                ThresholdSource showInterval) {
            this.name = adunit;
            this.condition = condition;
            this.preloadInterval = preloadInterval;
            this.showInterval = showInterval;
        }

        public void preload() {
            preloadAd(false);
        }

        public void preloadAd(boolean isLoadTimeout) {
            Logger.d("AD.ToolsMaker", "preloadAd start");

            // A timeout-triggered call skips the threshold check and always requests a preload.
            if (!isLoadTimeout && !shouldPreload()) {
                return;
            }
            Logger.d("AD.ToolsMaker", "preloadingAd...");
            AdManager.getInstance().preloadAds(ads.config.AdPlacements.fromPosId(name));

        }


        /**
         * Either renders an ad and then runs action without counting it, or runs
         * action at once and counts it. Both paths then try a preload, so an ad can be cached by
         * the time the threshold is reached.
         */
        public void showAdOrNext(Runnable action) {
            Logger.d("AD.ToolsMaker", "showAdOrNext" + " -> " + condition.check());
            Activity activity = ActivityProvider.getTopActivity();
            // condition.check() is evaluated here as well as inside tryShowAd; a null top activity
            // falls through to the counting branch.
            if (activity != null && condition.check() && tryShowAd(activity)) {
                showCount.set(0);
                pendingAction = action;
                action.run();
            } else {
                action.run();
                showCount.addAndGet(1);
            }
            // Runs after the action on both branches, so the count that shouldPreload reads
            // already includes this action.
            preload();
        }


        /**
         * 广告展示条件检查器
         */
        interface AdCondition {
            boolean check();
        }

        /**
         * 阈值来源
         */
        interface ThresholdSource {
            long getThreshold();
        }
    }
}
