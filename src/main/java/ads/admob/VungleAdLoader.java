/*
 * Loads Vungle banner, interstitial and rewarded ads for a caller that expects a blocking result.
 * startLoad checks the request, makes sure the Vungle SDK is ready, wraps the request in a
 * BannerSlot plus a callback, and hands the load to a background thread through ThreadUtils. The
 * per-type loaders build the SDK ad object and attach a listener that stores the ad in the slot
 * and forwards load, impression, click and extra events to that callback. startLoad blocks on a
 * one-count waiter until the callback releases it or the maximum loading time passes, then returns
 * whatever the result holder holds.
 */
package ads.admob;

import app.login.ActivityProvider;

import android.app.Activity;
import android.content.Context;

import com.calrolin.common.utils.ThreadUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.bratelio.sticker.utils.BlockingUtils;

import loader.AdLoadResult;
import loader.BaseAdLoader;

import errors.LoadError;

import ads.banner.BannerAdSpec;
import ads.banner.BannerSlot;

import logging.Logger;

import ads.manager.AdManager;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;

/**
 * A process-wide singleton with no per-load fields; each startLoad call keeps its slot, waiter and
 * result in locals shared only with its own callback.
 */
public class VungleAdLoader extends BaseAdLoader {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed loader.
     */
    private static volatile VungleAdLoader instance;

    /**
     * Private so getInstance is the only way to obtain a loader.
     */
    private VungleAdLoader() {
    }

    /**
     * Interstitial and rewarded ads need an Activity: a passed Activity is used as is, and any
     * other Context falls back to ActivityProvider's top activity, which may be null and then
     * fails the load with code -1.
     */
    private Activity toActivity(Context context) {
        return context instanceof Activity ? (Activity) context : ActivityProvider.getTopActivity();
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from creating two loaders.
     */
    public static VungleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (VungleAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new VungleAdLoader();
            return instance;
        }
    }

    /**
     * loadBanner, loadInterstitial and loadReward only forward to the matching load...Ad method;
     * they are what the async wrappers run on the worker thread.
     */
    private void loadBanner(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        loadBannerAd(context, bannerAdSpec, adWrapper, adLoadCallback);
    }

    private void loadInterstitial(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        loadInterstitialAd(context, bannerAdSpec, adWrapper, adLoadCallback);
    }

    private void loadReward(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        loadRewardAd(context, bannerAdSpec, adWrapper, adLoadCallback);
    }

    /**
     * Returns at once; the banner load runs on a ThreadUtils worker, so its outcome comes back
     * only through adLoadCallback.
     */
    private void loadBannerAsync(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                VungleAdLoader.this.loadBanner(context, bannerAdSpec, adWrapper, adLoadCallback);
            }
        });
    }

    /**
     * Banner loads take the Context as given. Failures report 51 when the SDK is not initialized,
     * 50 when building or starting the load throws, or the SDK's own code and message from
     * onAdFailedToLoad.
     */
    private void loadBannerAd(Context context, BannerAdSpec adInfo, AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        Logger.debug("AD.Loader.Vungle", "loadBannerAd. " + adInfo);
        try {
            if (!VungleAds.isInitialized()) {
                adLoadCallback.onLoadFailed(51, "vungle not init.");
            } else {
                final BannerAd banner = new BannerAd(context, adInfo.getUnitId(), adInfo.getAdSize());
                banner.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                        Logger.debug("AD.Loader.Vungle", "loadBannerAd play -> onError");
                        // A banner that fails to play is finished if the wrapper holds one, with
                        // errors from finishAd ignored, and the wrapper is then removed from
                        // AdManager's cache.
                        Object adObject = adWrapper.getAdObject();
                        if (adObject instanceof BannerAd) {
                            try {
                                ((BannerAd) adObject).finishAd();
                            } catch (Exception unused) {
                            }
                        }
                        AdManager.getInstance().removeCachedAd(adWrapper);
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        // The ad object must be set before onAdLoaded is called, because
                        // startLoad's callback treats a wrapper with no ad object as failure 52
                        // "no ad".
                        adWrapper.setAdObject(banner);
                        adLoadCallback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                        // The SDK's error code and message pass through unchanged, so callers see
                        // Vungle codes here and this loader's own codes elsewhere.
                        adLoadCallback.onLoadFailed(vungleError.getCode(), vungleError.getErrorMessage());
                    }

                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        Logger.debug("AD.Loader.Vungle", "loadBannerAd onAdImpression");
                        adLoadCallback.onAdImpression();
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {
                    }
                });
                // load returns before the ad is ready; the outcome arrives later through the
                // listener set above.
                banner.load((String) null);
            }
        } catch (Exception unused) {
            // Any exception while building the ad, setting its listener or starting the load
            // becomes failure 50.
            adLoadCallback.onLoadFailed(50, "Load ad failed.");
        }
    }

    /**
     * Same hand-off as the banner path: the interstitial load runs on a worker and this method
     * returns at once.
     */
    private void loadInterstitialAsync(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                VungleAdLoader.this.loadInterstitial(context, bannerAdSpec, adWrapper, adLoadCallback);
            }
        });
    }

    /**
     * Interstitial loads report the same failure codes as banner loads, plus -1 when no Activity
     * can be found.
     */
    private void loadInterstitialAd(Context context, BannerAdSpec adInfo, AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        Logger.debug("AD.Loader.Vungle", "loadInterstitialAd. " + adInfo);
        try {
            // Resolved before the init check, so a missing Activity reports -1 even when the SDK
            // is also not ready.
            Activity activity = toActivity(context);
            if (activity == null) {
                adLoadCallback.onLoadFailed(-1, "context is not activity!!!");
                return;
            }
            if (!VungleAds.isInitialized()) {
                adLoadCallback.onLoadFailed(51, "vungle not init.");
            } else {
                // Built with a new default-constructed AdConfig; only the unit id comes from the
                // spec.
                final InterstitialAd interstitial = new InterstitialAd(activity, adInfo.getUnitId(), new AdConfig());
                interstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        // On end, extra event 9 is reported before event 6; both reach reportExtra
                        // on the slot through startLoad's callback.
                        adLoadCallback.onExtraEvent(9);
                        adLoadCallback.onExtraEvent(6);
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        adWrapper.setAdObject(interstitial);
                        adLoadCallback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                        adLoadCallback.onLoadFailed(vungleError.getCode(), vungleError.getErrorMessage());
                    }

                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        // An impression is reported both as an impression and as extra event 1.
                        adLoadCallback.onAdImpression();
                        adLoadCallback.onExtraEvent(1);
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {
                    }
                });
                interstitial.load((String) null);
            }
        } catch (Exception unused) {
            adLoadCallback.onLoadFailed(50, "Load ad failed.");
        }
    }

    /**
     * Same hand-off for rewarded ads.
     */
    private void loadRewardAsync(final Context context, final BannerAdSpec bannerAdSpec, final AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                VungleAdLoader.this.loadReward(context, bannerAdSpec, adWrapper, adLoadCallback);
            }
        });
    }

    /**
     * Same flow as the interstitial loader, but builds a RewardedAd, and its listener also
     * forwards clicks and the reward event.
     */
    private void loadRewardAd(Context context, BannerAdSpec adInfo, AdWrapper adWrapper, final AdLoadCallback adLoadCallback) {
        Logger.debug("AD.Loader.Vungle", "loadRewardAd. " + adInfo);
        try {
            Activity activity = toActivity(context);
            if (activity == null) {
                adLoadCallback.onLoadFailed(-1, "context is not activity!!!");
                return;
            }
            if (!VungleAds.isInitialized()) {
                adLoadCallback.onLoadFailed(51, "vungle not init.");
            } else {
                final RewardedAd rewarded = new RewardedAd(activity, adInfo.getUnitId(), new AdConfig());
                rewarded.setAdListener(new RewardedAdListener() {
                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        // Rewarded end reports only extra event 6, whereas interstitial end sends
                        // 9 first.
                        adLoadCallback.onExtraEvent(6);
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                        // Play failure removes the wrapper from AdManager's cache; the finishAd
                        // call runs only when the wrapper holds a BannerAd.
                        Object adObject = adWrapper.getAdObject();
                        if (adObject instanceof BannerAd) {
                            try {
                                ((BannerAd) adObject).finishAd();
                            } catch (Exception unused) {
                            }
                        }
                        AdManager.getInstance().removeCachedAd(adWrapper);
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        adWrapper.setAdObject(rewarded);
                        adLoadCallback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                        adLoadCallback.onLoadFailed(vungleError.getCode(), vungleError.getErrorMessage());
                    }

                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        // Only the rewarded listener forwards clicks; the banner and interstitial
                        // click handlers are empty.
                        adLoadCallback.onAdClicked();
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        adLoadCallback.onAdImpression();
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {
                    }

                    @Override
                    public void onAdRewarded(BaseAd baseAd) {
                        // Earning the reward is reported as extra event 1.
                        adLoadCallback.onExtraEvent(1);
                    }
                });
                rewarded.load((String) null);
            }
        } catch (Exception unused) {
            adLoadCallback.onLoadFailed(50, "Load ad failed.");
        }
    }

    @Override
    public AdLoadResult startLoad(final Context context, final AdInfo adInfo) {
        if (!(adInfo instanceof BannerAdSpec)) {
            return new AdLoadResult(null, new LoadError(3, "adinfo error", new Throwable("AD.Loader.Vungle")));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdLoadResult(null, new LoadError(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.Vungle")));
        }
        Logger.debug("AD.Loader.Vungle", "startLoad: [" + adInfo.getPid() + '-' + adInfo.getLevel() + ']');
        // One count: the first success, failure or default-branch result counts it down and
        // releases the await below.
        final BlockingUtils.CountDownWaiter waiter = BlockingUtils.createWaiter(1);
        final BlockingUtils.ResultHolder resultHolder = new BlockingUtils.ResultHolder();
        // Preset to timeout 102 so it is what gets returned if the await expires with no callback;
        // for example, with maxLoadingTime 3000 and no SDK response the caller gets "timeout
        // 3000".
        resultHolder.set(new AdLoadResult(null, new LoadError(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable("AD.Loader.Vungle"))));
        // If the SDK is not ready, one init is attempted and the thread sleeps 500 ms before
        // checking again; an interrupt during the sleep is swallowed and the second check still
        // runs.
        if (!AdManager.isVungleReady()) {
            AdManager.initVungle();
            // Give the SDK a short moment to finish initializing
            try {
                Thread.sleep(500L);
            } catch (Throwable unused) {
            }
        }
        if (!AdManager.isVungleReady()) {
            return new AdLoadResult(null, new LoadError(0, "vungle not inited", new Throwable("AD.Loader.Vungle")));
        }
        // The slot is the AdWrapper that the per-type loaders fill with the SDK ad object, and the
        // wrapper handed back to the caller on success.
        final BannerSlot slot = new BannerSlot();
        slot.setAdInfo(adInfo);
        final BannerAdSpec bannerAdSpec = (BannerAdSpec) adInfo;
        // Events arrive here from the SDK listeners while startLoad waits on its own thread;
        // resultHolder and waiter are the only link between them.
        final AdLoadCallback loadCallback = new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // A load event with no ad object in the slot becomes failure 52, which then passes
                // through the same claimLoad gate as any other failure.
                if (slot.getAdObject() == null) {
                    onLoadFailed(52, "no ad");
                } else if (!slot.claimLoad()) {
                } else {
                    Logger.debug("AD.Loader.Vungle", "onAdLoaded. " + adInfo);
                    // On success the slot itself is returned together with an empty LoadError.
                    resultHolder.set(new AdLoadResult(slot, new LoadError()));
                    waiter.countDown();
                }
            }

            @Override
            public void onLoadFailed(int i, String str) {
                // Both the success and failure paths write the result only when slot.claimLoad()
                // returns true; when it returns false, the event is dropped without touching
                // resultHolder or the waiter.
                if (!slot.claimLoad()) {
                    return;
                }
                Logger.error("AD.Loader.Vungle", "onAdLoadFailed. " + adInfo + ". error: [" + i + ": " + str + "]");
                resultHolder.set(new AdLoadResult(null, new LoadError(i, str)));
                waiter.countDown();
            }

            @Override
            public void onExtraEvent(int event) {
                Logger.debug("AD.Loader.Vungle", "onAdExtraEvent. " + adInfo + ". event: " + event);
                // Extra, click and impression events are not gated by claimLoad, and the listeners
                // are never detached, so these events are reported against the slot even after
                // startLoad has returned.
                VungleAdLoader.this.reportExtra(slot, event, null);
            }

            @Override
            public void onAdClicked() {
                Logger.debug("AD.Loader.Vungle", "onAdClicked. " + adInfo);
                VungleAdLoader.this.reportClick(slot);
            }

            @Override
            public void onAdImpression() {
                Logger.debug("AD.Loader.Vungle", "onAdImpression. " + adInfo);
                VungleAdLoader.this.reportImpression(slot);
            }
        };
        // The callback is attached to the slot through setSize before any load is started.
        slot.setSize(loadCallback);
        // Each supported type queues an asynchronous load and returns at once; any other type sets
        // error 4 and counts down immediately, so the await below does not wait.
        switch (bannerAdSpec.getType()) {
            case BANNER:
                loadBannerAsync(context, bannerAdSpec, slot, loadCallback);
                break;
            case INTERSTITIAL:
                loadInterstitialAsync(context, bannerAdSpec, slot, loadCallback);
                break;
            case REWARD:
                loadRewardAsync(context, bannerAdSpec, slot, loadCallback);
                break;
            default:
                resultHolder.set(new AdLoadResult(null, new LoadError(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.Vungle"))));
                waiter.countDown();
                break;
        }
        // With a maximum loading time of zero or less there is no wait, and the current holder
        // value is returned at once: error 4 from the default branch, otherwise the preset timeout
        // 102 unless the worker has already reported.
        if (adInfo.getMaxLoadingTime() > 0) {
            waiter.await(adInfo.getMaxLoadingTime());
        }
        // success is true only when the held result carries a wrapper, which only the success path
        // sets.
        Logger.debug("AD.Loader.Vungle", "load finished [" + adInfo.getPid() + '-' + adInfo.getLevel() + "]; success=" + (((AdLoadResult) resultHolder.get()).getAdWrapper() != null));
        return (AdLoadResult) resultHolder.get();
    }

    /**
     * Links the SDK listeners to startLoad: load outcomes feed the blocking result, while click,
     * impression and extra events are reported against the slot.
     */
    public interface AdLoadCallback {
        void onAdClicked();

        void onAdImpression();

        void onAdLoaded();

        /**
         * Event ids are plain ints passed straight to reportExtra.
         */
        void onExtraEvent(int i);

        /**
         * Codes produced in this class are -1 for no Activity, 50 for an exception during load, 51
         * for an uninitialized SDK and 52 for a load with no ad object, alongside the SDK's own
         * codes.
         */
        void onLoadFailed(int i, String str);
    }
}
