/*
 * Drives app-open ads and background bookkeeping from two sources: per-activity callbacks,
 * registered on the Application by the constructor, and the process lifecycle methods marked
 * @OnLifecycleEvent, which run once this object is added as a Lifecycle observer. Activity
 * callbacks keep the shared AppContext entry PRE_IS_FN_ACTIVITY and the adActivityShowing flag
 * current, and they sync push registration on each resume. onStop stamps pauseTime. The next
 * onStart compares the time spent in background with the ad interval. It then either starts
 * FlashActivity with portal OpenAd for a cached ad or asks AdManager to preload one, and a
 * StickerEvent with code 900 or 901 makes one such start skip the check.
 */
package app.core;

import app.login.ContentOpener;
import app.login.ActivityProvider;

import app.analytics2.Stats;

import api.sticker.UserApi;

import app.sticker.maker.PushStateHelper;

import app.push.PushRecallHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.fyber.inneractive.sdk.activities.InneractiveBaseActivity;
import com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore;
import com.google.android.gms.ads.AdActivity;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.OpenUrlActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.vungle.ads.internal.ui.VungleActivity;
import com.bratelio.serverAnalysis.ItemConfig;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.utils.ImageLoader;

import app.brand.PermissionUtils;
import app.brand.PageChangeAdHelper;

import app.report.ItemReporter;

import app.rate.RatePrompter;

import analytics.EventTracker;
import app.analytics.EventParams;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;

import ads.config.AdPlacements;
import ads.placement.AdPreloader;

import app.session.SessionTimer;

import storage.KeyValueStore;
import core.AppContext;
import logging.Logger;

import app.task.ActivityEventBus;
import app.task.CompeteTask;

import events.StickerEvent;
import events.EventBus;
import events.EventSubscriber;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Context for stats events, the FlashActivity launch and the reopened intent, and also the
     * object the activity callbacks are registered on.
     */
    private final Application application;
    /**
     * Bus that receives the CompeteTask of the StickerEvent subscription; it is null before
     * onCreate and after disposeEvents.
     */
    private ActivityEventBus disposables;
    /**
     * Wall-clock millis of the last onStop. It starts at 0, so the first onStart sees a background
     * time equal to the current epoch millis, which passes any realistic interval check.
     */
    private long pauseTime = 0;
    /**
     * Set by a StickerEvent with code 900 or 901 and consumed by the next onStart that reaches it,
     * which then neither shows nor preloads an open ad.
     */
    private AtomicBoolean skipNextOpenAd = new AtomicBoolean(false);
    /**
     * Set when an ad activity resumes or stops and cleared only when one is destroyed; while it is
     * set, onStart returns before the open-ad check.
     */
    private AtomicBoolean adActivityShowing = new AtomicBoolean(false);

    /**
     * Registering here means activity callbacks arrive as soon as the object exists, whether or
     * not it has been added to a Lifecycle yet.
     */
    public AppLifecycleObserver(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("AppLifecycle", "onActivityResumed: " + activity);
        // The shared resumed flag stays true from here until the next onActivityPaused.
        ActivityProvider.setResumed(true);
        if (isAdActivity(activity)) {
            adActivityShowing.set(true);
        }
        onResumedActivity(activity);
        // syncPushState runs on every activity resume, not only when the app comes to the
        // foreground.
        syncPushState();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityProvider.setResumed(false);
        Logger.debug("AppLifecycle", "onActivityPaused: " + activity);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug("AppLifecycle", "onActivityCreated: " + activity);
        // Records whether the newest created activity is AdActivity or FlashActivity.
        // onActivityStopped writes the same key, so isPreFnActivity reports whichever of the two
        // callbacks ran last.
        if (activity instanceof AdActivity || activity instanceof FlashActivity)
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        else
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        // FlashActivity returns before fragment handling and AdManager.init, so only other
        // activities trigger them.
        if (activity instanceof FlashActivity) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            onFragmentManager(((FragmentActivity) activity).getSupportFragmentManager());
        }
        // Called on every creation of a non-FlashActivity activity, so AdManager.init is invoked
        // many times over the app's life.
        AdManager.init(AppContext.getContext());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.debug("AppLifecycle", "onActivityStarted: " + activity);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.debug("AppLifecycle", "onActivityStopped: " + activity);
        if (activity instanceof AdActivity || activity instanceof FlashActivity)
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        else
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        // Runs after the flag write, so a finishing ad activity can reopen the pending intent.
        handleAdActivityFinishing(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only ad activities clear the flag; destroying any other activity leaves it as it was.
        if (isAdActivity(activity)) {
            adActivityShowing.set(false);
        }
    }

    /**
     * Reports Noti_Permission_Succ with portal MineBanner when the stored click state is 1 and
     * PermissionUtils no longer asks for the banner; any other state sends nothing.
     */
    private void checkMineNotiBannerClick(Context context) {
        Logger.debug("AppLifecycle", "checkMineNotiBannerClick");
        int state = KeyValueStore.getInstance().getInt("noti_banner_click_state", 0);
        Logger.debug("AppLifecycle", "checkMineNotiBannerClick state = " + state);

        if (state == 1) {
            boolean needShowMineNotiBanner = PermissionUtils.needShowMineNotiBanner(context);
            Logger.debug("AppLifecycle", "checkMineNotiBannerClick needShowMineNotiBanner = " + needShowMineNotiBanner);
            if (!needShowMineNotiBanner) {
                EventTracker.send("Noti_Permission_Succ", EventParams.ofPortal("MineBanner"));
            }
        }

        // The reset runs for every state, so a stored 1 leads to at most one check and one report.
        KeyValueStore.getInstance().putInt("noti_banner_click_state", 0);
    }

    /**
     * When an upload is needed, the first resume returns without calling UserApi.registUser, and
     * later resumes call it with true while isNeedUpload stays true. When no upload is needed,
     * nothing is sent.
     */
    private void syncPushState() {
        boolean isNeedUpload = PushStateHelper.isNeedUpload();
        if (PushStateHelper.isFirstResume() && isNeedUpload) {
            Logger.debug("UserPushState", "user first resume");
            return;
        }

        Logger.debug("UserPushState", "needUpload = " + isNeedUpload);
        if (isNeedUpload) {
            UserApi.registUser(true);
        }
    }

    private void onResumedActivity(Activity activity) {

    }

    /**
     * True for the AdMob AdActivity and for the listed full-screen ad and controller activities of
     * the imported ad SDKs. Any other activity gives false, FlashActivity included.
     */
    private boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity
                /*AdMob*/
                || activity instanceof TTFullScreenVideoActivity
                || activity instanceof TTAppOpenAdActivity
                || activity instanceof TTRewardExpressVideoActivity
                || activity instanceof AudienceNetworkActivity
                || activity instanceof AppLovinFullscreenActivity
                || activity instanceof MBRewardVideoActivity
                || activity instanceof MBCommonActivity
                || activity instanceof VungleActivity
                || activity instanceof AdUnitActivity
                || activity instanceof InneractiveBaseActivity
                || activity instanceof InneractiveRichMediaVideoPlayerActivityCore
                || activity instanceof ControllerActivity
                || activity instanceof OpenUrlActivity;
    }

    /**
     * Acts only on ad activities. When one stops while finishing and AdPreloader has a launch
     * pending, the last intent is reopened and the pending flag is cleared so a later stop cannot
     * reopen it. adActivityShowing is set in every case that passes the first check.
     */
    private void handleAdActivityFinishing(Activity activity) {
        if (!isAdActivity(activity)) {
            return;
        }

        if (activity.isFinishing() && AdPreloader.isLaunchPending()) {
            ContentOpener.openLastIntent(application);
            AdPreloader.setLaunchPending(false);
        }

        adActivityShowing.set(true);
    }

    /**
     * Returns false when nothing is stored under the key or when the stored value is not a
     * Boolean.
     */
    public static boolean isPreFnActivity() {
        Object isPreActivity = AppContext.get("PRE_IS_FN_ACTIVITY");
        return isPreActivity instanceof Boolean ? (Boolean) isPreActivity : false;
    }

    private void onFragmentManager(FragmentManager fragmentManager) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        PageChangeAdHelper.resetCounters();
        // subscribeEvents disposes any earlier bus first, so a repeated ON_CREATE replaces the bus
        // instead of keeping two.
        subscribeEvents();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        SessionTimer.start();
        RatePrompter.reset();
        // The open_ad_opened marker is reported and then removed, so AD_OpenAd_Return fires only
        // for the first start after it was set.
        if (AppContext.get("open_ad_opened") != null) {
            Stats.reportEvent(application, "AD_OpenAd_Return");
            AppContext.remove("open_ad_opened");
        }

        // Runs on every foreground start, before any of the ad checks can return early.
        checkMineNotiBannerClick(application);

        long currentTime = System.currentTimeMillis();
        // Example: a stop at 1,000,000 ms and a start at 1,045,000 ms give bgTime 45000, which is
        // compared directly with getAdShowInterval().
        long bgTime = currentTime - pauseTime;
        Logger.debug("AppLifecycle", "onStart: is add init finished => " + AdManager.isReady() + "; pauseTime=" + bgTime);

        // An ad activity that still counts as showing blocks the open ad. This check comes first,
        // so skipNextOpenAd is not consumed on such a start.
        if (adActivityShowing.get()) {
            return;
        }

        // getAndSet clears the flag as it reads it, so one event skips exactly one start that
        // reaches this line.
        if (skipNextOpenAd.getAndSet(false)) {
            return;
        }
        // Both conditions must hold. With an interval of 30000, a bgTime of 45000 goes on to show
        // or preload an ad, while 20000 does nothing.
        if (AdManager.isReady() && bgTime >= AdPlacements.getAdShowInterval()) {
            Logger.debug("AppLifecycle", "onStart: check And Show AppOpenAd");

            AdInfo adInfo = AdPlacements.getPlacementInfo(AdPlacementKeys.getOpenAdKey());
            // Cache-only lookup; null means no ad is ready for the open-ad placement.
            AdWrapper adWrapper = AdManager.getInstance().loadAdFromCache(adInfo, false);

            // The trigger event carries hit_cache true or false for every start that passes the
            // interval test.
            HashMap<String, String> data = new LinkedHashMap<>();
            data.put("hit_cache", String.valueOf(adWrapper != null));
            Stats.reportEventWithParams(application, "AD_OpenAd_Trigger", data);

            if (adWrapper == null) {
                Logger.debug("AppLifecycle", "onStart: OpenAd not found");
                // On a miss the ad is only preloaded, so this start shows nothing and a later
                // start can use the loaded ad.
                AdManager.getInstance().preloadAds(adInfo);
            } else {
                try {
                    // Marked before the launch, so isPreFnActivity reads true even before
                    // FlashActivity's own callbacks run.
                    AppContext.put("PRE_IS_FN_ACTIVITY", true);
                    Logger.debug("AppLifecycle", "onStart: OpenAd found, showing...");
                    Intent intent = new Intent(application, FlashActivity.class);
                    intent.putExtra("portal", "OpenAd");
                    // NEW_TASK is required because the launch uses the Application context, not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ContextCompat.startActivity(application, intent, null);
                } catch (Throwable t) {
                    Logger.error("AppLifecycle", "onStart: ", t);
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.debug("AppLifecycle", "onStop...");
        // This stamp is read by the next onStart to compute the time spent in background.
        pauseTime = System.currentTimeMillis();
        ImageLoader.clearImageCaches();
        PushRecallHelper.INSTANCE.scheduleRecall();
        // The report flush is scheduled with the configured delay instead of running now.
        ItemReporter.flushAfter(ItemConfig.getInstance().getReportDelay());
        SessionTimer.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.debug("AppLifecycle", "onDestroy...");
        disposeEvents();
    }

    private void subscribeEvents() {
        // Disposing first releases the bus of an earlier subscription before the field is
        // replaced.
        disposeEvents();
        disposables = new ActivityEventBus();

        EventBus.getDefault().ofEvent(StickerEvent.class).subscribe(new EventSubscriber() {
            public void onNext(StickerEvent o) {
                Logger.debug("AppLifecycle", "onNext: code=" + o.getCode() + "; msg=" + o.getMessage());
                // Codes 900 and 901 arm the skip; every other code is only logged.
                if (o.getCode() == 900 || o.getCode() == 901) {
                    skipNextOpenAd.set(true);
                }
            }

            @Override
            public void onNext(Object o) {
                // The untyped entry point casts and forwards to the typed overload; an object that
                // is not a StickerEvent would throw ClassCastException here.
                StickerEvent event = (StickerEvent) o;
                onNext(event);
            }

            @Override
            public void onSubscribe(CompeteTask event) {
                // The subscription's task goes to the current bus, which disposeEvents later
                // unregisters and releases.
                disposables.dispatch(event);
            }

        });
    }

    private void disposeEvents() {
        if (disposables == null) {
            return;
        }

        // An already disposed bus is not unregistered or released again, but the field is cleared
        // in both cases.
        if (!disposables.isDisposed()) {
            disposables.unregister();
            disposables.release();
        }

        disposables = null;
    }
}
