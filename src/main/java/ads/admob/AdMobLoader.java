/*
 * Loads AdMob interstitial, native, banner, rewarded and app-open ads and turns the SDK's
 * asynchronous callbacks into one blocking result. startLoad checks the config and builds an
 * AdMobWrapper and a LoadListener. It then posts the type-specific load through ThreadUtils and
 * waits on a one-count waiter until the listener records success or failure, or the max loading
 * time passes. Each loader stores the SDK ad object on the wrapper before signalling onAdLoaded.
 * Clicks, closes, impressions and paid events then flow back through the listener into
 * reportClick, reportImpression and reportExtra, and into LtvStore and PaidEventTracker.
 * buildAdRequest is shared by every type.
 */
package ads.admob;

import app.login.ActivityProvider;
import app.analytics2.Stats;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;

import admobinfo.AdMobConfig;
import admobinfo.AdMobWrapper;

import loader.AdLoadResult;
import loader.BaseAdLoader;

import errors.LoadError;

import ads.config.AdPlacements;

import ltv.LtvStore;

import revenue.PaidEventTracker;

import logging.Logger;
import util.Stopwatch;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.BlockingUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AdMobLoader extends BaseAdLoader {
    /**
     * Log tag, also read by ContentCallback, and the message of the Throwable attached to
     * startLoad's early errors.
     */
    static final String TAG = "AD.Loader.Admob";

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed loader
     * published by another thread.
     */
    private static volatile AdMobLoader instance;

    private AdMobLoader() {
    }

    /**
     * Upper bounds in milliseconds for latencyBucket; they must stay ascending because the scan
     * takes the first bound that is not below the latency.
     */
    private static final int[] latencyBuckets = {
            50, 100, 150, 300, 500,
            1000, 1500, 2000, 2500, 3000,
            5000, 8000, 10000, 13000, 15000
    };

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two racing threads from each creating one.
     */
    public static AdMobLoader getInstance() {
        if (instance != null) return instance;
        synchronized (AdMobLoader.class) {
            if (instance != null) return instance;
            instance = new AdMobLoader();
        }
        return instance;
    }

    /**
     * Uses the given context when it is an Activity, otherwise asks ActivityProvider for the top
     * one; the result can be null, so the reward, interstitial and app-open loaders fall back to
     * the plain context.
     */
    private Activity findActivity(Context context) {
        return (context instanceof Activity)
                ? (Activity) context
                : ActivityProvider.getTopActivity();
    }

    /**
     * Hands the load to ThreadUtils.post instead of running it inline, so startLoad goes on to its
     * wait; the interstitial, app-open, banner and native Async methods follow the same pattern.
     */
    private void loadRewardAsync(Context context, AdMobConfig adInfo, AdWrapper adWrapper, LoadListener listener) {
        ThreadUtils.post(() -> loadRewardNow(context, adInfo, adWrapper, listener));
    }

    private void loadRewardNow(Context context, AdMobConfig adInfo, AdWrapper adWrapper, LoadListener listener) {
        loadRewardAd(context, adInfo, adWrapper, listener);
    }

    /**
     * The full-screen and paid callbacks are attached to the rewarded ad before it is stored on
     * the wrapper and onAdLoaded is signalled.
     */
    private void loadRewardAd(final Context context, final AdMobConfig info, final AdWrapper wrapper, final LoadListener listener) {
        Logger.debug(TAG, "loadRewardAd " + info);
        try {
            Activity activity = findActivity(context);

            RewardedAd.load(activity != null ? activity : context, info.getUnitId(), buildAdRequest(info), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    listener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            listener.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Logger.debug(TAG, "onRewardedAdFailedToShow adPos=[" + wrapper.getPid() + wrapper.getLevel() + "|" + wrapper.getAdId() + "]");
                            // A failure to show becomes extra event 2 through startLoad's
                            // listener, which passes it to reportExtra with no data; the
                            // interstitial path in ContentCallback attaches the SDK error code
                            // instead.
                            listener.onExtraEvent(2);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                        @Override
                        public void onAdImpression() {
                            listener.onAdImpression();
                        }
                    });

                    // Each paid event adds revenue to the LTV store under the config's user-group
                    // key and is also handed to PaidEventTracker.
                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            recordLtv(info, adValue);
                            PaidEventTracker.getInstance().onPaidEvent(wrapper, adValue);
                        }
                    });

                    // The ad object must be set before listener.onAdLoaded, which treats a null ad
                    // object as failure code 51.
                    wrapper.setAdObject(rewardedAd);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception e) {
            // An exception while starting the request becomes failure code 50, so startLoad gets
            // an answer instead of waiting out its time limit.
            listener.onAdFailedToLoad(50, "exception");
            Logger.error(TAG, e);
        }
    }

    /**
     * Reports a granted reward as extra event 1, with the RewardItem in a one-entry map under the
     * key reward.
     */
    public void onUserEarnedReward(final AdWrapper wrapper, RewardItem rewardItem) {
        Logger.debug(TAG, "onUserEarnedReward adPos=[" + wrapper.getPid() + wrapper.getLevel() + "|" + wrapper.getAdId() + "]");
        reportExtra(wrapper, 1, Collections.singletonMap("reward", rewardItem));
    }

    /**
     * All SDK callbacks for interstitials go to InterstitialCallback, which stores the ad and
     * wires ContentCallback for full-screen events.
     */
    private void loadInterstitialAd(final Context context, final AdMobConfig info, final AdWrapper wrapper, final LoadListener listener) {
        Logger.debug(TAG, "loadInterstitialAd " + info);
        try {
            Activity activity = findActivity(context);
            InterstitialAd.load(
                    activity != null ? activity : context,
                    info.getUnitId(),
                    buildAdRequest(info),
                    new InterstitialCallback(this, listener, wrapper, info)
            );
        } catch (Exception e) {
            listener.onAdFailedToLoad(50, "exception: " + e);
            Logger.error(TAG, e);
        }
    }

    private void loadInterstitialNow(Context context, AdMobConfig adInfo,
                                     AdWrapper adWrapper, LoadListener listener) {
        loadInterstitialAd(context, adInfo, adWrapper, listener);
    }


    private void loadInterstitialAsync(Context context, AdMobConfig adInfo,
                                       AdWrapper adWrapper, LoadListener listener) {
        ThreadUtils.post(() ->
                loadInterstitialNow(context, adInfo, adWrapper, listener));
    }

    private void loadOpenAppNow(Context context, AdMobConfig adInfo,
                                AdWrapper adWrapper, LoadListener listener) {
        loadOpenAppAd(context, adInfo, adWrapper, listener);
    }

    private void loadOpenAppAsync(Context context, AdMobConfig adInfo,
                                  AdWrapper adWrapper, LoadListener listener) {
        ThreadUtils.post(() ->
                loadOpenAppNow(context, adInfo, adWrapper, listener));
    }

    /**
     * App-open loads also report start, success and failure events to Stats; the latter two carry
     * the load latency bucketed by latencyBucket.
     */
    private void loadOpenAppAd(Context context, AdMobConfig info, AdWrapper wrapper, LoadListener listener) {
        Logger.debug(TAG, "loadOpenAppAd: " + info);
        try {
            Activity activity = findActivity(context);
            Stats.reportEvent(context, "AD_OpenAd_StartLoad");
            Stopwatch stopwatch = new Stopwatch();
            stopwatch.start();
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Logger.debug(TAG, "onAppOpenAdLoaded: ");
                    wrapper.setAdObject(ad);
                    listener.onAdLoaded();

                    // Elapsed nanoseconds divided by 1,000,000 give milliseconds: 1,200,000,000 ns
                    // becomes 1200 ms and is reported as <=1.5s.
                    long time = stopwatch.elapsedNanos() / 1000000;
                    HashMap<String, String> map = new LinkedHashMap<>();
                    map.put("time", latencyBucket(time));
                    Stats.reportEventWithParams(context, "AD_OpenAd_LoadSucc", map);

                    // The paid listener is attached only after onAdLoaded has been signalled; paid
                    // events go through the inner reportPaid, which reaches recordLtv on the outer
                    // loader.
                    ad.setOnPaidEventListener(adValue -> this.reportPaid(info, wrapper, adValue));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.debug(TAG, "onAppOpenAdFailedToLoad: " + loadAdError.getMessage());
                    listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());

                    long time = stopwatch.elapsedNanos() / 1000000;
                    HashMap<String, String> map = new LinkedHashMap<>();
                    map.put("time", latencyBucket(time));
                    Stats.reportEventWithParams(context, "AD_OpenAd_LoadFailed", map);
                }

                private void reportPaid(AdMobConfig adInfo, AdWrapper adWrapper, AdValue adValue) {
                    AdMobLoader.this.recordLtv(adInfo, adValue);
                    PaidEventTracker.getInstance().onPaidEvent(adWrapper, adValue);
                }
            };
            AppOpenAd.load(activity == null ? context : activity, info.getUnitId(), buildAdRequest(info), loadCallback);
        } catch (Exception e) {
            listener.onAdFailedToLoad(50, "exception: " + e);
            Logger.error(TAG, e);
        }
    }

    private void loadBannerAsync(Context context, AdMobConfig adInfo,
                                 AdWrapper adWrapper, LoadListener listener) {
        ThreadUtils.post(() ->
                loadBannerNow(context, adInfo, adWrapper, listener));
    }

    /**
     * The loader builds the AdView itself, so unlike the full-screen types the wrapper holds the
     * view before loadAd is called, and the SDK's onAdLoaded finds the ad object already set.
     */
    private void loadBannerAd(final Context context, final AdMobConfig info, final AdWrapper wrapper, final LoadListener listener) {
        Logger.debug(TAG, "loadBannerAd " + info);
        try {
            final AdView adView = new AdView(context);
            adView.setAdSize(info.getAdSize());
            adView.setAdUnitId(info.getUnitId());

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    listener.onAdImpression();
                }

                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                }

                // Opening the ad is forwarded as a click, the same as onAdClicked.
                @Override
                public void onAdOpened() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdLoaded() {
                    listener.onAdLoaded();
                }
            });

            wrapper.setAdObject(adView);
            adView.setOnPaidEventListener(adValue -> this.onBannerPaid(info, wrapper, adValue));
            adView.loadAd(buildAdRequest(info));
        } catch (Exception e) {
            listener.onAdFailedToLoad(50, "exception: " + e);
            Logger.error(TAG, e);
        }
    }

    private void loadBannerNow(Context context, AdMobConfig adInfo,
                               AdWrapper adWrapper, LoadListener listener) {
        loadBannerAd(context, adInfo, adWrapper, listener);
    }

    private void onBannerPaid(AdMobConfig info, AdWrapper wrapper, AdValue adValue) {
        recordLtv(info, adValue);
        PaidEventTracker.getInstance().onPaidEvent(wrapper, adValue);
    }

    private void loadNativeAsync(Context context, AdMobConfig adInfo,
                                 AdWrapper adWrapper, LoadListener listener) {
        ThreadUtils.post(() ->
                loadNativeNow(context, adInfo, adWrapper, listener));
    }

    /**
     * Native loads ask for a single image and use the config's AdChoices placement; the NativeAd
     * arrives through forNativeAd, while errors and interaction events come through the
     * AdListener.
     */
    private void loadNativeAd(final Context context, final AdMobConfig info, final AdWrapper wrapper, final LoadListener listener) {
        Logger.debug(TAG, "loadNativeAd " + info);
        try {
            NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setReturnUrlsForImageAssets(false)
                    .setAdChoicesPlacement(info.getAdChoicesPlacement());

            new AdLoader.Builder(context, info.getUnitId())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            listener.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                        }

                        // As with banners, onAdOpened counts as a click.
                        @Override
                        public void onAdOpened() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onAdImpression() {
                            listener.onAdImpression();
                        }
                    })
                    .forNativeAd(ad -> this.onNativeAdLoaded(wrapper, info, listener, ad))
                    .withNativeAdOptions(nativeAdOptions.build())
                    .build().loadAd(buildAdRequest(info));
        } catch (Exception e) {
            listener.onAdFailedToLoad(50, "exception: " + e);
            Logger.error(TAG, e);
        }
    }

    /**
     * Stores the ad and attaches its paid listener before signalling success, so the non-null
     * check in startLoad's listener passes.
     */
    private void onNativeAdLoaded(AdWrapper adWrapper, AdMobConfig info, LoadListener listener, NativeAd ad) {
        adWrapper.setAdObject(ad);
        ad.setOnPaidEventListener(adValue -> onNativePaid(info, adWrapper, adValue));
        listener.onAdLoaded();
    }

    private void loadNativeNow(Context context, AdMobConfig adInfo,
                               AdWrapper adWrapper, LoadListener listener) {
        loadNativeAd(context, adInfo, adWrapper, listener);
    }

    private void onNativePaid(AdMobConfig info, AdWrapper wrapper, AdValue adValue) {
        recordLtv(info, adValue);
        PaidEventTracker.getInstance().onPaidEvent(wrapper, adValue);
    }

    @Override
    public AdLoadResult startLoad(Context context, AdInfo adInfo) {
        if (!(adInfo instanceof AdMobConfig)) {
            return new AdLoadResult(null, new LoadError(3, "adinfo error", new Throwable(TAG)));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdLoadResult(null, new LoadError(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }
        Logger.debug(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
        final BlockingUtils.CountDownWaiter waiter = BlockingUtils.newWaiter(1);
        final BlockingUtils.ResultHolder<AdLoadResult> result = new BlockingUtils.ResultHolder<>();
        // Preset so that a load that never calls back, or a wait that expires, still returns an
        // error result.
        result.set(new AdLoadResult(null, new LoadError(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable(TAG))));
        final AdWrapper adWrapper = new AdMobWrapper();
        adWrapper.setAdInfo(adInfo);
        final AdMobConfig config = (AdMobConfig) adInfo;
        LoadListener listener = new LoadListener() {
            @Override
            public void onAdLoaded() {
                // A success without an ad object is turned into failure 51 through this listener's
                // own onAdFailedToLoad.
                if (adWrapper.getAdObject() == null) {
                    onAdFailedToLoad(51, "onAdLoaded, but adWrapper.getAd() == null");
                    return;
                }
                // claimLoad gates both success and failure, so only an outcome for which it
                // returns true overwrites the result and counts the waiter down; other callbacks
                // stop here.
                if (!adWrapper.claimLoad()) {
                    return;
                }
                Logger.debug(TAG, "onAdLoaded: " + adInfo.toCacheKey() + ", response: " + responseInfoString(adWrapper.getAdObject()));
                result.set(new AdLoadResult(adWrapper, new LoadError()));
                waiter.countDown();
            }

            @Override
            public void onExtraEvent(int reason) {
                Logger.debug(TAG, "onAdExtraEvent adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + adWrapper.getAdId() + "]");
                reportExtra(adWrapper, reason, null);
            }

            @Override
            public void onAdClicked() {
                Logger.debug(TAG, "onAdClicked adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + adWrapper.getAdId() + "]");
                reportClick(adWrapper);
            }

            @Override
            public void onAdClosed() {
                Logger.debug(TAG, "onAdClosed adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + adWrapper.getAdId() + "]");
                // Closing an interstitial reports extra events 9 then 6, and closing a rewarded ad
                // reports only 6; other types report nothing on close.
                if (config.getType() == AdType.INTERSTITIAL) {
                    reportExtra(adWrapper, 9, null);
                    reportExtra(adWrapper, 6, null);
                } else if (config.getType() == AdType.REWARD) {
                    reportExtra(adWrapper, 6, null);
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String msg) {
                if (!adWrapper.claimLoad()) {
                    return;
                }
                Logger.warn(TAG, "onAdFailedToLoad. " + config + "\ncode: " + code + ", message: " + msg);
                result.set(new AdLoadResult(null, new LoadError(code, "admob onAdFailedToLoad=>" + code + ", " + msg)));
                waiter.countDown();
            }

            public void onAdImpression() {
                Logger.debug(TAG, "onAdImpression adPos=[" + adInfo.getPid() + '-' + adInfo.getLevel() + '|' + adWrapper.getAdId() + "]");
                reportImpression(adWrapper);
                // Interstitial impressions are also reported as extra event 1.
                if (adWrapper.getAdObject() instanceof InterstitialAd) {
                    reportExtra(adWrapper, 1, null);
                }
            }
        };
        switch (config.getType()) {
            case INTERSTITIAL:
                loadInterstitialAsync(context, config, adWrapper, listener);
                break;
            case NATIVE:
                loadNativeAsync(context, config, adWrapper, listener);
                break;
            case BANNER:
                loadBannerAsync(context, config, adWrapper, listener);
                break;
            case REWARD:
                loadRewardAsync(context, config, adWrapper, listener);
                break;
            case OPENAPP:
                loadOpenAppAsync(context, config, adWrapper, listener);
                break;
            // Types with no loader answer at once with error 4 and release the waiter, so the wait
            // below returns immediately.
            default:
                result.set(new AdLoadResult(null, new LoadError(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                waiter.countDown();
                break;
        }
        // With a max loading time of zero or less there is no wait, so a dispatched load returns
        // the preset timeout result straight away while the SDK request keeps running.
        if (adInfo.getMaxLoadingTime() > 0) {
            waiter.await(adInfo.getMaxLoadingTime());
        }
        // The holder is read after the wait; a callback that arrives later still updates it, but
        // no longer reaches this caller.
        Logger.debug(TAG, "load finished [" + adInfo.getPid() + '-' + adInfo.getLevel() + "]; success=" + (result.get().getAdWrapper() != null));
        return result.get();
    }

    /**
     * Bridge from the SDK callback classes to startLoad's reporting and result handling; each
     * loader ends the wait by calling onAdLoaded or onAdFailedToLoad.
     */
    interface LoadListener {
        void onAdLoaded();

        // extra events, e.g. a failure to show the ad
        void onExtraEvent(int reason);

        // ad callback
        void onAdFailedToLoad(int code, String msg);

        void onAdClicked();

        void onAdClosed();

        void onAdImpression();
    }

    /**
     * Returns a plain request when PAM is disabled, when the config has no user-group key, or when
     * AdPlacements yields no user group. Otherwise the group is sent as the userGroup custom
     * key-value inside the AdMobAdapter network extras.
     */
    private static AdRequest buildAdRequest(AdInfo adInfo) {
        AdRequest.Builder adRequest;
        if (!adInfo.isEnablePAM()) {
            Logger.debug(TAG, "PAM : disable PAM");
            adRequest = new AdRequest.Builder();
            return adRequest.build();
        }
        if (TextUtils.isEmpty(adInfo.getPamUserGroupKey())) {
            Logger.debug(TAG, "PAM : config key is Empty");
            adRequest = new AdRequest.Builder();
            return adRequest.build();
        }
        String userGroup = AdPlacements.getUserGroup(adInfo);
        Logger.debug(TAG, "PAM : request : obtainAdRequest : userGroup -> " + userGroup);
        if (TextUtils.isEmpty(userGroup)) {
            adRequest = new AdRequest.Builder();
            return adRequest.build();
        }
        Bundle extras = new Bundle();
        Bundle bundle = new Bundle();
        bundle.putString("userGroup", userGroup);
        extras.putBundle("admob_custom_keyvals", bundle);

        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);

        return adRequest.build();
    }

    /**
     * Divides the paid value in micros by 1000, so 2500 micros adds 2.5, and adds the result in
     * LtvStore under the config's user-group key.
     */
    void recordLtv(AdMobConfig adInfo, AdValue adValue) {
        long valueMicros = adValue.getValueMicros();
        Logger.debug(TAG, "PAM : result  : addiLTVMap : valueMicros -> " + valueMicros);
        float newLtv = valueMicros * 1f / 1000;
        LtvStore.addLtv(adInfo.getPamUserGroupKey(), newLtv);
    }

    /**
     * Takes the ResponseInfo from whichever SDK ad type the wrapper holds, logs its mediation
     * group name, and returns its text; it returns an empty string for null, unknown types or a
     * missing response.
     */
    private String responseInfoString(Object ad) {
        if (ad == null) return "";
        ResponseInfo info;
        if (ad instanceof AdView) {
            info = ((AdView) ad).getResponseInfo();
        } else if (ad instanceof NativeAd) {
            info = ((NativeAd) ad).getResponseInfo();
        } else if (ad instanceof InterstitialAd) {
            info = ((InterstitialAd) ad).getResponseInfo();
        } else if (ad instanceof RewardedInterstitialAd) {
            info = ((RewardedInterstitialAd) ad).getResponseInfo();
        } else if (ad instanceof RewardedAd) {
            info = ((RewardedAd) ad).getResponseInfo();
        } else if (ad instanceof AppOpenAd) {
            info = ((AppOpenAd) ad).getResponseInfo();
        } else {
            info = null;
        }
        if (info != null) {
            Logger.debug(TAG, "getResponseString : mediationGroupName:" + info.getResponseExtras().getString("mediation_group_name"));
        }
        return info == null ? "" : info.toString();
    }

    /**
     * Maps a latency to the first bound that is not below it. 80 ms gives <=100ms; 1000 ms gives
     * <=1.0s, because bounds of a second or more are printed as float seconds; anything above
     * 15000 ms gives >15s.
     */
    private static String latencyBucket(long latencyMs) {
        int bucket = -1;
        for (int b : latencyBuckets) {
            if (latencyMs <= b) {
                bucket = b;
                break;
            }
        }
        if (bucket < 0) {
            return ">15s";
        }
        if (bucket < 1000) {
            return "<=" + bucket + "ms";
        } else {
            return "<=" + (bucket / 1000f) + "s";
        }
    }
}
