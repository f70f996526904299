/*
 * Decides, each time the app returns to the foreground, whether to show an app-open ad, using both
 * per-activity callbacks and whole-app lifecycle events. Activity callbacks track whether a
 * third-party ad screen is up (adShowing) and write the PRE_IS_FN_ACTIVITY flag into AppContext.
 * The ON_START handler combines adShowing, the one-shot skipOpenAd flag and the time since the
 * last ON_STOP to either launch FlashActivity with a cached open ad or request one to load.
 * onCreate starts a bus subscription that can set skipOpenAd, and onDestroy disposes of it.
 */
package com.bratelio.sticker;

import logging.Logger;

import ak.AdInstance;
import ak.AdRequest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.ads.AdActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.vungle.ads.internal.ui.VungleActivity;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import core.AppContext;

import fh.Preferences;

import is.Flusher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kj.AdManager;
import kj.AdPlacements;

import rxbus.RxBus;
import ks.StatusEvent;
import ks.Subscriber;

import lj.AdConfig;
import lj.AdState;

import nl.Bootstrap;
import nl.SettingsNavigator;

import rg.Analytics;
import app.analytics.EventParams;

import tk.AdUtils;
import tk.ForegroundTracker;

import ug.EventTracker;

import vs.CompositeSubscription;
import vs.Subscription;

import wr.Cache;

public class AppLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppLifecycle";

    private final Application application;

    /**
     * Stays 0 until the first onStop, so on the first onStart the computed gap equals the current
     * epoch time and always passes the interval check.
     */
    private long stopTimeMillis = 0;

    /**
     * One-shot flag set by status codes 900/901 and consumed by getAndSet(false) in onStart, but
     * only when adShowing is false, since the condition short-circuits before reaching it.
     */
    private AtomicBoolean skipOpenAd = new AtomicBoolean(false);
    /**
     * Set true when an ad activity resumes or stops, and cleared only in onActivityDestroyed, so
     * it stays true while an ad activity exists.
     */
    private AtomicBoolean adShowing = new AtomicBoolean(false);


    public AppLifecycleObserver(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns false when the key was never stored or holds something other than a Boolean.
     */
    public static boolean isFnActivity() {
        Object value = AppContext.get("PRE_IS_FN_ACTIVITY");
        return value instanceof Boolean ? (boolean) value :false;
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        Logger.debug(TAG, "onActivityCreated: " + activity);
        // Only the Google AdActivity and FlashActivity count here, not the wider set in
        // isAdActivity; each creation overwrites the flag.
        if (activity instanceof AdActivity || activity  instanceof FlashActivity){
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        }else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        // FlashActivity skips fragment observation and AdManager.init.
        if(activity instanceof FlashActivity){
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            observeFragments(fm);
        }
        // Runs on every non-Flash activity creation, so AdManager.init must tolerate repeated
        // calls.
        AdManager.init(AppContext.getContext());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.debug(TAG, "onActivityStarted: " + activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Set true on every resume and false on every pause, so it reflects the most recent of
        // these two callbacks.
        ForegroundTracker.setForeground(true);
        if (isAdActivity(activity)){
            adShowing.set(true);
        }
        onActivityResumeHook(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ForegroundTracker.setForeground(false);
        Logger.debug(TAG, "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.debug(TAG, "onActivityStopped: " + activity);
        // Repeats the creation check, so after a stop the flag describes the activity that just
        // stopped.
        if (activity instanceof AdActivity || activity  instanceof FlashActivity){
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        }else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        handleAdActivityStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (isAdActivity(activity)){
            adShowing.set(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Bootstrap.start();
        subscribeEvents();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The marker is removed after tracking, so AD_OpenAd_Return fires once per marker.
        boolean openAdReturn = AppContext.get("open_ad_opened") != null;
        if (openAdReturn) {
            EventTracker.track(application, "AD_OpenAd_Return");
            AppContext.remove("open_ad_opened");
        }
        checkNotiBannerClick(application);
        // Example: stop at 1,000 ms and start at 31,000 ms gives 30,000 ms, which is then compared
        // with the configured open-ad interval.
        long coldDuration = System.currentTimeMillis() - stopTimeMillis;

        Logger.debug(TAG, "onStart: is add init finished => " + AdManager.isInitialized() + "; pauseTime=" + coldDuration);
        // Order matters: skipOpenAd is consumed only when no ad is showing, and before the
        // initialization check.
        if (!adShowing.get() && !skipOpenAd.getAndSet(false) && AdManager.isInitialized()) {
            if (coldDuration >= AdConfig.getOpenAdIntervalMillis()) {
                Logger.debug(TAG, "onStart: check And Show AppOpenAd");
                AdRequest openReq = AdConfig.createRequest(AdPlacements.appOpenPlacement());
                // A null result means nothing is cached; a load is then requested so a later
                // return can find one, and no ad is shown this time.
                AdInstance pending = AdManager.controller().getCachedAd(openReq, false);
                // Insertion-ordered map, though the declared type is HashMap.
                HashMap<String, String> ext = new LinkedHashMap<>();
                ext.put("hit_cache", String.valueOf(pending != null));
                EventTracker.track(application, "AD_OpenAd_Trigger", ext);

                if (pending == null) {
                    Logger.debug(TAG, "onStart: OpenAd not found");
                    AdManager.controller().loadAd(openReq);
                } else {
                    try {
                        // Flag is set before launching so isFnActivity reports true while
                        // FlashActivity is starting.
                        AppContext.put("PRE_IS_FN_ACTIVITY", true);
                        Logger.debug(TAG, "onStart: OpenAd found, showing...");
                        Intent intent = new Intent(application, FlashActivity.class);
                        intent.putExtra("portal", "OpenAd");
                        // Starting an activity from the Application context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        androidx.core.content.ContextCompat.startActivity(application, intent, null);
                    } catch (Throwable t) {
                        Logger.error(TAG, "onStart: ", t);
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.debug(TAG, "onStop...");
        // Read by the next onStart to measure how long the app was in the background.
        stopTimeMillis = System.currentTimeMillis();
        Flusher.flush();
        Cache.DEFAULT.trimMemory();

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy...");

        disposeSubscription();
    }

    private CompositeSubscription subscription;

    /**
     * Disposes of any earlier subscription first, so repeated calls do not stack subscribers on
     * the bus.
     */
    private void subscribeEvents() {
        disposeSubscription();

        subscription = new CompositeSubscription();

        RxBus.instance().observe(StatusEvent.class)
                .subscribe(new Subscriber<StatusEvent>() {
                    @Override
                    public void onNext(StatusEvent event) {
                        Logger.debug(TAG, "onNext: code=" + event.code() + "; msg=" + event.message());
                        // Codes 900 and 901 ask to skip the next open ad on returning to foreground
                        if (event.code() == 900 || event.code() == 901) {
                            skipOpenAd.set(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        // The bus hands back its subscription here, and it is collected so
                        // disposeSubscription can cancel it.
                        subscription.add(s);
                    }
                });
    }

    /**
     * May be called when nothing is subscribed; in every other case the reference ends up null,
     * even if it was already unsubscribed.
     */
    private void disposeSubscription() {
        if (subscription == null) {
            return;
        }
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription.clear();
        }
        subscription = null;
    }

    private void observeFragments(FragmentManager fm) {
    }

    /**
     * Full-screen activity classes from the ad SDKs in use; FlashActivity is not among them.
     */
    private boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity || activity instanceof TTFullScreenVideoActivity
                || activity instanceof TTAppOpenAdActivity || activity instanceof TTRewardExpressVideoActivity
                || activity instanceof AudienceNetworkActivity || activity instanceof AppLovinFullscreenActivity
                || activity instanceof MBRewardVideoActivity || activity instanceof MBCommonActivity
                || activity instanceof VungleActivity || activity instanceof AdUnitActivity;
    }

    private void onActivityResumeHook(Activity activity) {
    }

    private void handleAdActivityStop(Activity activity) {
        if (isAdActivity(activity)) {
            // Ads are closed and the pending state cleared only when the ad activity is actually
            // finishing, not merely going to the background.
            if (activity.isFinishing() && AdState.isPending()) {
                AdUtils.closeAds(application);
                AdState.setPending(false);
            }
            adShowing.set(true);
        }
    }


    /**
     * When the stored state is 1 and SettingsNavigator says the banner no longer needs showing, a
     * permission-success event is logged; the state is reset to 0 on every call, so the event
     * fires at most once per time the state is set.
     */
    private void checkNotiBannerClick(Context context) {
        Logger.debug(TAG, "checkMineNotiBannerClick");
        int state = Preferences.instance().getInt("noti_banner_click_state", 0);
        Logger.debug(TAG, "checkMineNotiBannerClick state = " + state);
        if (state == 1) {
            boolean needShowMineNotiBanner = SettingsNavigator.shouldShowMineNotiBanner(context);
            Logger.debug(TAG, "checkMineNotiBannerClick needShowMineNotiBanner = " + needShowMineNotiBanner);
            if (!needShowMineNotiBanner) {
                Analytics.logEvent("Noti_Permission_Succ", EventParams.of("MineBanner"));
            }
        }
        Preferences.instance().putInt("noti_banner_click_state", 0);
    }
}
