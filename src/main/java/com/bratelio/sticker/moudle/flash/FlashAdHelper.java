/*
 * Runs the ad sequence for the splash screen. loadFnAd starts a stopwatch and tries the "fn1"
 * app-open ad, first from cache and then by a network load. If that fails, it falls back to the
 * "csi1" placement in loadCsiAd. Each loaded ad is handed to the main thread. An app-open ad is
 * shown through whichever SDK object it wraps, and an OpenAdCallBack sends message 10003 to the
 * activity's handler when the ad ends or fails. When no ad shows, proceedAfterLoad sends message
 * 10002. close sets a flag that blocks later shows and releases what this helper holds.
 */
package com.bratelio.sticker.moudle.flash;

import app.analytics2.Stats;
import app.config2.ConfigLoader;

import network.NetworkUtil;

import logging.Logger;
import util.Stopwatch;
import core.AppContext;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;

import ads.config.AdPlacements;
import ads.placement.AdPreloader;
import adutil.AdRenderer;

import aderror.AdError2;
import adlistener.AdListener2;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.bratelio.sticker.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

class FlashAdHelper {

  private static final String TAG = "FlashAdHelper";
  /**
   * Both flags are volatile because load callbacks may set or read them off the main thread.
   * stopped is set only by close and checked before either ad type is shown. shown turns true just
   * before an ad is rendered and is read through getShown.
   */
  private FlashActivity activity;
  private volatile boolean stopped = false;
  private volatile boolean shown = false;

  /**
   * Holds the app-open ad last handed to onOpenAdReady, so that close can destroy it.
   */
  private AdWrapper splashAd;

  private FlashActivity.AdCallbackHandler handler;
  /**
   * Started only in loadFnAd. proceedAfterLoad and showCsiAd measure from it, so loadFnAd must run
   * first.
   */
  private Stopwatch stopwatch = new Stopwatch();

  FlashAdHelper(FlashActivity activity, FlashActivity.AdCallbackHandler handler) {
    this.handler = handler;
    this.activity = activity;
    AdPreloader.start();
  }

  /**
   * Fallback path. A cached csi1 ad is shown at once and the default placement is preloaded;
   * otherwise the ad is loaded over the network.
   */
  private void loadCsiAd() {
    Logger.d(TAG, "startLoadAd : csi1");
    AdInfo adInfo = AdPlacements.get("csi1");
    AdWrapper ad = AdManager.getInstance().loadAdFromCache(adInfo, true);
    if (ad != null) {
      postCsiAdShow(adInfo, ad);
      AdPreloader.preload(AdPlacements.getDefaultPlacement());
      return;
    }

    // Loads only when the placement is valid and the network state is not 1. Otherwise the splash
    // simply waits out its time.
    if (adInfo != null && adInfo.isValid() && NetworkUtil.getNetworkState() != 1) {
      AdManager.getInstance().loadAdWithListener(AdPlacements.get("csi1"), new AdListener2() {
        @Override
        public void onAdShown(AdWrapper adWrapper) {
          // Unregisters itself on the first show so this one-off listener does not keep firing.
          AdManager.getInstance().removeListener(this);
          AdPreloader.preload(AdPlacements.getDefaultPlacement());
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
          Logger.d(TAG, "onAdLoad Success : csi1");

          postCsiAdShow(adInfo, adWrapper);
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean fromCache, AdError2 error) {
          Logger.d(TAG, "onAdLoad Failed : csi1");

          // A failed load still schedules the normal exit, and it also preloads the fallback
          // placement for later use.
          proceedAfterLoad(false);
          showFallbackAd();
        }
      });
    } else {
      Logger.d(TAG, "startLoadAd : csi1 : skip load");
      proceedAfterLoad(false);
    }
  }

  /**
   * Sends 10002 at once when skipDelay is true. Otherwise the configured flash time is reduced by
   * the time already spent: for example, a flash time of 5000 ms with 1200 ms elapsed gives a
   * delay of 3800 ms.
   */
  private void proceedAfterLoad(boolean skipDelay) {
    if (skipDelay) {
      handler.sendEmptyMessage(10002);
    } else {
      long elapsed = stopwatch.elapsedNanos() / 1_000_000L;
      Logger.d(TAG, "process time used: " + elapsed);
      long target = ConfigLoader.getInstance().getFlashTime();
      long remain = target - elapsed;
      handler.sendEmptyMessageDelayed(10002, remain);
    }
  }

  /**
   * Only the MBSplashHandler type gets an explicit onDestroy here. close also passes the same ad
   * to AdRenderer.destroy.
   */
  private void destroySplashAd() {
    if (splashAd != null) {
      Object adObject = splashAd.getAdObject();
      if (adObject instanceof MBSplashHandler) {
        ((MBSplashHandler) adObject).onDestroy();
      }
    }
  }

  /**
   * Preloads the open-ad placement for the next launch and detaches the csi1 listener.
   */
  void close() {
    stopped = true;
    destroySplashAd();
    AdRenderer.destroy(splashAd);
    AdManager center = AdManager.getInstance();
    if (center != null) {
      AdManager.getInstance().preloadAds(AdPlacements.get(AdPlacementKeys.openAdPid()));
      center.removeListener(adListener);
    }
  }

  /**
   * Registered in realShowSciAd for the csi1 ad. Any event cancels the handler's delayed callback,
   * and the close event moves on at once without waiting out the flash time.
   */
  private AdListener2 adListener = new AdListener2() {
    @Override
    public void onAdEvent(AdWrapper adInfo, int event, Map extra) {
      if (handler != null) {
        handler.removeDelayAdCallback();
      }
      // 9 is the close event
      if (event == 9) {
        Logger.d(TAG, "onAdExtraEvent : Close");
        proceedAfterLoad(true);
      }
    }
  };

  public boolean getShown() {
    return shown;
  }

  /**
   * Only preloads the fallback placement; nothing is shown here.
   */
  void showFallbackAd() {
    AdManager.getInstance().preloadAds(AdPlacements.get(AdPlacementKeys.fallbackPid()));
  }

  /**
   * Entry point of the sequence. The cache is checked for "fn1", but the network load uses the
   * placement from AdPlacementKeys.openAdPid().
   */
  void loadFnAd() {
    stopwatch.start();
    Logger.d(TAG, "startLoadAd : fn1");
    AdInfo adInfo = AdPlacements.get("fn1");
    AdWrapper ad = AdManager.getInstance().loadAdFromCache(adInfo, true);
    if (ad != null) {
      postOpenAdReady(adInfo, ad);
      return;
    }

    // When the placement is invalid or the network load fails, the flow drops to loadCsiAd.
    if (adInfo != null && adInfo.isValid()) {
      AdManager.getInstance().loadAdWithListener(AdPlacements.get(AdPlacementKeys.openAdPid()), new AdListener2() {
        @Override
        public void onAdShown(AdWrapper adWrapper) {
          AdManager.getInstance().removeListener(this);
          AdPreloader.preload(AdPlacements.getDefaultPlacement());
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
          postOpenAdReady(adInfo, adWrapper);
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean fromCache, AdError2 error) {
          Logger.w(TAG, "onAdLoadFailed: ", error);
          loadCsiAd();
        }
      });
    } else {
      loadCsiAd();
    }
  }

  /**
   * One callback object adapts the Google, Pangle, AppLovin MAX and Mintegral show interfaces. The
   * Google, Pangle and MAX events are routed to the shared handleClick, handleClosed,
   * handleShowFailed and handleShown methods. The Mintegral events instead talk to the handler
   * directly.
   */
  public class OpenAdCallBack extends FullScreenContentCallback implements PAGAppOpenAdInteractionListener, MaxAdListener, MBSplashShowListener {

    private final AdWrapper ad;
    private final String tag = "OpenAdCallBack";
    private boolean clicked;

    public OpenAdCallBack(AdWrapper ad) {
      this.ad = ad;
      this.clicked = false;
      // Clears the "open_ad_opened" flag so a value left by an earlier ad does not carry over.
      AppContext.clear("open_ad_opened");
    }

    private void handleClick() {
      if (handler != null) {
        handler.removeDelayAdCallback();
      }
      Logger.d(tag, "onAdClicked");
      Stats.reportEvent(activity, "AD_OpenAd_Click");
      // Remembered so the close report can tell a return from the clicked page apart from a normal
      // close.
      clicked = true;
      AppContext.put("open_ad_opened", Boolean.TRUE);
    }

    private void handleClosed() {
      Logger.d(tag, "onAdClosed");
      if (handler != null) {
        handler.removeDelayAdCallback();
      }
      HashMap map = new HashMap<>();
      // Reports "return" when the ad was clicked before it closed, and "normal" otherwise.
      map.put("portal", clicked ? "return" : "normal");
      Stats.reportEventWithParams(activity, "AD_OpenAd_Close", map);
      clicked = false;
      AppContext.clear("open_ad_opened");
      handler.sendEmptyMessage(10003);

      AdRenderer.destroy(ad);
    }

    private void handleShowFailed() {
      if (handler != null) {
        handler.removeDelayAdCallback();
      }
      Logger.d(tag, "onAdShowFailed");
      Stats.reportEvent(activity, "AD_OpenAd_Show_Error");
      handler.sendEmptyMessage(10003);
    }

    /**
     * Unlike the other paths, a show calls tryDelayAdCallback instead of removing the callback.
     * The ad is then released from the manager.
     */
    private void handleShown() {
      if (handler != null) {
        handler.tryDelayAdCallback();
      }
      Logger.d(tag, "onAdShowed: " + ad.getAdInfo().getAdId());
      Stats.reportEvent(activity, "Ad_OpenAd_Show");

      AdManager.getInstance().releaseAd(ad);
    }

    @Override
    public void onAdDismissed() {
      handleClosed();
    }

    @Override
    public void onAdClicked() {
      handleClick();
    }

    @Override
    public void onAdShowed() {
      handleShown();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
      handleShowFailed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
      handleShown();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
      handleClosed();
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
      // The Mintegral failure and dismiss paths report no stats. They only cancel the delayed
      // callback and send 10003.
      if (handler != null) {
        handler.removeDelayAdCallback();
        handler.sendEmptyMessage(10003);
      }
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
      // Releases the ad on a successful show, as handleShown does, but does not touch the delayed
      // callback.
      AdManager.getInstance().releaseAd(ad);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
      if (handler != null) {
        handler.removeDelayAdCallback();
      }
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
      if (handler != null) {
        handler.removeDelayAdCallback();
        handler.sendEmptyMessage(10003);
      }
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError adError) {
      // The MAX load callbacks only log, because this object is attached after the ad has already
      // loaded.
      Logger.d(tag, "MAX Callback : onAdLoadFailed");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
      Logger.d(tag, "MAX Callback : onAdLoaded");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError adError) {
      handleShowFailed();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
      handleShown();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
      handleClick();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
      handleClosed();
    }
  }

  /**
   * These three wrappers are the targets that the post methods run on the main thread.
   */
  private void doShowSciAd(AdInfo adInfo, AdWrapper ad) {
    realShowSciAd(adInfo, ad);
  }

  private void openAdReady(AdInfo adInfo, AdWrapper ad) {
    onOpenAdReady(adInfo, ad);
  }

  private void csiAdShowReady(AdInfo adInfo, AdWrapper ad) {
    showCsiAd(adInfo, ad);
  }

  /**
   * Skips the show if close has run or the activity is gone. Otherwise it hops to the main thread
   * again, because the delayed runnable may run directly.
   */
  private void showSciAdIfAllowed(AdInfo adInfo, AdWrapper ad) {
    if (stopped) return;
    if (ViewUtils.isContextDestroyed(activity)) {
      Logger.d(TAG, "showSciAd : return");
      return;
    }
    postShowSciAd(adInfo, ad);
  }

  private void postShowSciAd(AdInfo adInfo, AdWrapper ad) {
    ThreadUtils.runOnMainThread(() -> doShowSciAd(adInfo, ad));
  }

  /**
   * Only a csi1 ad is rendered. The listener is added before rendering so its close event can
   * drive proceedAfterLoad(true). Any other pid sends 10003 instead.
   */
  private void realShowSciAd(AdInfo adInfo, AdWrapper ad) {
    Logger.d(TAG, "realShowSciAd : " + adInfo);
    if (TextUtils.equals(adInfo.getPid(), "csi1")) {
      AdManager.getInstance().addListener(adInfo, adListener);
      AdRenderer.render(activity, ad, "csi1");
      shown = true;
    } else {
      handler.sendEmptyMessage(10003);
    }
  }

  private void postOpenAdReady(AdInfo adInfo, AdWrapper ad) {
    ThreadUtils.runOnMainThread(() -> openAdReady(adInfo, ad));
  }

  /**
   * splashAd is assigned before the stopped check, so close can still destroy an ad that arrives
   * after it.
   */
  private void onOpenAdReady(AdInfo adInfo, AdWrapper ad) {
    splashAd = ad;
    if (stopped) return;

    shown = true;
    showOpenAppAd(adInfo, ad);
  }

  private void postCsiAdShow(AdInfo adInfo, AdWrapper ad) {
    ThreadUtils.runOnMainThread(() -> csiAdShowReady(adInfo, ad));
  }

  /**
   * Holds the csi1 ad until 3000 ms after the stopwatch started. For example, with 1200 ms elapsed
   * it posts with a 1800 ms delay, and with 3500 ms elapsed it runs now.
   */
  private void showCsiAd(AdInfo adInfo, AdWrapper ad) {
    Logger.d(TAG, "showCsiAd : " + adInfo);

    Runnable runnable = () -> showSciAdIfAllowed(adInfo, ad);

    long elapsed = stopwatch.elapsedNanos() / 1_000_000L;
    if (elapsed >= 3000L) {
      runnable.run();
    } else {
      handler.postDelayed(runnable, 3000L - elapsed);
    }
  }

  /**
   * Picks the show call by the wrapped SDK type and attaches a fresh OpenAdCallBack to each.
   */
  private void showOpenAppAd(AdInfo adInfo, AdWrapper adWrapper) {
    Logger.d(TAG, "showOpenAppAd: " + adInfo);

    try {
      if (ViewUtils.isContextDestroyed(activity)) {
        return;
      }

      // Removes the Google, Pangle and Mintegral ads from the cache after showing; the MAX branch
      // does not call removeCachedAd.
      if (adWrapper.getAdObject() instanceof AppOpenAd) {
        ((AppOpenAd) adWrapper.getAdObject()).setFullScreenContentCallback(new OpenAdCallBack(adWrapper));
        ((AppOpenAd) adWrapper.getAdObject()).show(activity);

        AdManager.getInstance().removeCachedAd(adWrapper);
      } else if (adWrapper.getAdObject() instanceof PAGAppOpenAd) {
        ((PAGAppOpenAd) adWrapper.getAdObject()).setAdInteractionListener(new OpenAdCallBack(adWrapper));
        ((PAGAppOpenAd) adWrapper.getAdObject()).show(activity);

        AdManager.getInstance().removeCachedAd(adWrapper);
      } else if (adWrapper.getAdObject() instanceof MaxAppOpenAd) {
        ((MaxAppOpenAd) adWrapper.getAdObject()).setListener(new OpenAdCallBack(adWrapper));
        ((MaxAppOpenAd) adWrapper.getAdObject()).showAd();
      } else if (adWrapper.getAdObject() instanceof MBSplashHandler) {
        MBSplashHandler splashHandler = ((MBSplashHandler) adWrapper.getAdObject());
        // A Mintegral splash that is not ready sends 10003 and is still removed from the cache.
        if (splashHandler.isReady()) {
          splashHandler.setSplashShowListener(new OpenAdCallBack(adWrapper));
          splashHandler.show(activity);
        } else {
          handler.sendEmptyMessage(10003);
        }
        AdManager.getInstance().removeCachedAd(adWrapper);
      } else {
        // An unrecognised ad type, or any exception thrown while showing, sends 10003 so the
        // splash does not hang.
        handler.sendEmptyMessage(10003);
      }
    } catch (Throwable e) {
      Logger.e(TAG, "showOpenAppAd: ", e);
      handler.sendEmptyMessage(10003);
    }
  }
}
