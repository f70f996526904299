/*
 * Singleton that starts the bundled ad network SDKs and then loads, caches and refreshes ad
 * placements. Static init starts each network once and sets per-network ready flags from their
 * callbacks. createInstance must run before getInstance returns anything but null. Public load and
 * preload calls hand a StartLoadTask to a worker thread. That task fans out to the placement's
 * children, and each child comes back through startLoad to load one ad and store it in the
 * ListenerHub cache. loadingPlacements is shared by startLoad and the task so a placement already
 * loading is not requested twice, and a HandlerThread timer re-issues loadAd for auto-refreshed
 * placements.
 */
package ads.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.bratelio.sticker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.AdInfo;
import ads.AdWrapper;
import ads.config.AdPlacements;
import ads.config.AdPlacements.MediationType;
import ads.listener.AdEventListener;
import ads.listener.AdLoadCallback;
import ads.listener.AdLoadError;
import ads.listener.AdPreloadListener;
import ads.listener.AdRequestListener;
import ads.listener.AdShowListener;
import ads.loader.AdLoader;
import ads.loader.AdLoaderFactory;
import core.AppContext;
import util.AdTracker;
import logging.Logger;
import util.Stopwatch;

public class AdManager {
    /**
     * Log tag shared with the other load classes through static imports.
     */
    static final String TAG = "AD.AdManager";

    /**
     * Set only by createInstance, so getInstance returns null until that has run.
     */
    private static AdManager instance;
    /**
     * Bound to the main looper; runOnMainThread posts here when it is called off the main thread.
     */
    private static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Set on the first init call, after which init returns at once; isReady also requires it.
     */
    private volatile static boolean initStarted;
    /**
     * admobReady, pangleReady and vungleReady are set from SDK callback threads, hence volatile,
     * and nothing here sets them back to false.
     */
    private volatile static boolean admobReady;
    private volatile static boolean pangleReady;
    private volatile static boolean vungleReady;

    /**
     * Holds late-join listeners and cache-hit records for StartLoadTask, which reaches it through
     * getAdCache.
     */
    private final AdCache adCache = new AdCache();
    /**
     * Placements with a load in progress. startLoad and StartLoadTask both consult it, so a second
     * request for the same placement joins the first instead of loading again. It is synchronized
     * because loads run on worker threads.
     */
    private final Set loadingPlacements = Collections.synchronizedSet(
            new HashSet<AdInfo>());
    private final Context context;
    /**
     * Checked at the top of the load entry points; when false, loads, preloads and durable
     * refreshes return without calling any listener.
     */
    private boolean enabled = true;
    private final ListenerHub listenerHub;
    /**
     * Created lazily by getTimerHandler on its own thread.
     */
    private Handler timerHandler;
    /**
     * Placements with a durable-cache request in flight, kept apart from loadingPlacements, so a
     * durable refresh and a normal load of the same placement are not blocked by each other.
     */
    private final Set requestingDurable = Collections.synchronizedSet(new HashSet<AdInfo>());

    /**
     * Registered with AdLoaderFactory in the constructor so loader events reach listenerHub. A
     * click releases the wrapper through the hub, and a close is dispatched separately.
     */
    private AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onEvent(AdWrapper wrapper, int event, Map extra) {
            listenerHub.dispatchEvent(wrapper, event, extra);
        }

        @Override
        public void onClicked(AdWrapper wrapper) {
            listenerHub.release(wrapper);
        }

        @Override
        public void onClosed(AdWrapper wrapper) {
            listenerHub.dispatchClosed(wrapper);
        }
    };

    private AdManager(Context context) {
        this.context = context;
        this.listenerHub = new ListenerHub();
        AdLoaderFactory.addEventListener(eventListener);
    }

    public static boolean isPangleReady() {
        return pangleReady;
    }

    /**
     * Once VungleAds reports itself initialised the flag is kept true, so later calls skip the SDK
     * query.
     */
    public static boolean isVungleReady() {
        if (vungleReady) {
            return true;
        }
        if (VungleAds.isInitialized()) {
            vungleReady = true;
            return true;
        }
        return vungleReady;
    }

    /**
     * Runs on a ThreadUtils worker, reached through scheduleAutoRefreshAsync.
     */
    private void scheduleAutoRefreshInternal(AdInfo adInfo, long initialDelayMillis, long intervalMillis) {
        scheduleAutoRefresh(adInfo, initialDelayMillis, intervalMillis);
    }

    private void logCacheStatus() {
        printCacheStatus();
    }

    private void stopAutoRefreshInternal(AdInfo adInfo) {
        stopAutoRefresh(adInfo);
    }

    /**
     * Synchronized so concurrent first calls start only one ADTimer thread; later calls reuse the
     * same handler.
     */
    private synchronized Handler getTimerHandler() {
        if (timerHandler != null) {
            return timerHandler;
        }
        HandlerThread thread = new HandlerThread("ADTimer");
        thread.start();
        timerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                Object obj = message.obj;
                if (obj instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) obj;
                    Logger.info(TAG, "auto refresh [" + adInfo.getPid() + "] doing...");
                    // loadAd only queues a StartLoadTask, so the timer thread is not held up by
                    // the load itself.
                    AdManager.this.loadAd(adInfo);
                    long interval = adInfo.getLongExtra("interval", 0L);
                    if (interval > 0L) {
                        AdManager.this.scheduleAutoRefreshAsync(adInfo, interval, interval);
                    }
                }
            }
        };
        return timerHandler;
    }

    private void printCacheStatus() {
        Logger.info(TAG, listenerHub.describeListeners());
        Logger.info(TAG, listenerHub.describeCache());
    }

    /**
     * Loads one ad for the placement synchronously on the calling thread and stores it in the hub.
     * An existing cached ad is kept until its count reaches the placement's durable refresh count.
     */
    private void updateDurableCache(AdInfo adInfo) {
        if (!enabled) return;
        AdTracker.trackAdInfo(adInfo);
        AdTracker.trackValid(adInfo.isValid());
        if (!adInfo.isEnable()) {
            return;
        }
        Logger.info(TAG, "[UpdateDurableCache] startLoad: ["
                + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "]");

        AdWrapper cached = listenerHub.getCachedAd(adInfo);
        // Example: with a refresh count of 3, a cached ad at count 2 is kept and no request is
        // made; at count 3 a new load is made. A refresh count of 0 or less never skips.
        if (cached != null && cached.getCount() < adInfo.getDurableCacheRefreshCount()) {
            Logger.info(TAG, "[UpdateDurableCache] skip request, has ad cache (showCount < configCount) ["
                    + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "] ad " + cached.getAdObject().hashCode());
            return;
        }

        // Overlapping durable refreshes of one placement are reduced to a single request.
        if (requestingDurable.contains(adInfo)) {
            Logger.info(TAG, "[UpdateDurableCache] skip request, had requesting ["
                    + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "]");
            return;
        }
        requestingDurable.add(adInfo);

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        try {
            // Blocking load. A null wrapper means nothing was loaded, and the existing cache entry
            // is left as it was.
            AdWrapper wrapper = AdLoaderFactory.create(adInfo).prepare(context, adInfo).load();
            long timeUsed = stopwatch.elapsedNanos() / NANOS_PER_MS;
            if (wrapper != null) {
                Logger.info(TAG, "[UpdateDurableCache]  onAdLoad Child ["
                        + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "] ad " + wrapper.getAdObject().hashCode());
                listenerHub.cacheAd(adInfo, wrapper);
            }
            Logger.info(TAG, "[UpdateDurableCache]  [" + adInfo.getPid()
                    + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "] time used : " + timeUsed);
        } catch (Exception e) {
            Logger.error(TAG, "[UpdateDurableCache]  [" + adInfo.getPid()
                    + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "]", e);
        }

        // Reached after both success and a caught exception, so the placement can be requested
        // again.
        requestingDurable.remove(adInfo);
    }

    /**
     * Converts Stopwatch nanoseconds to milliseconds; for example, 2500000 ns gives 2 ms.
     */
    static final long NANOS_PER_MS = 1000000;

    /**
     * Runs inline when already on the main thread. Otherwise it posts to mainHandler and returns
     * before the runnable has run.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
            return;
        }
        runnable.run();
    }

    /**
     * Joins the preload and show listener types so one object can take both; LoadResultCallback
     * implements it.
     */
    interface AdLoadListener extends AdPreloadListener, AdShowListener {
    }

    /**
     * Loads one ad synchronously for a single placement and is called by LoadRunnable for each
     * child of a parent placement. A disabled placement fails with code -1 and a preload-disabled
     * one with -2. Otherwise a cached ad is served if present, or a new one is loaded through
     * AdLoaderFactory and cached.
     */
    private void startLoad(AdInfo adInfo, boolean preload, AdLoadListener listener) {
        if (!enabled) {
            return;
        }
        AdTracker.trackAdInfo(adInfo);
        AdTracker.trackValid(adInfo.isValid());
        if (!adInfo.isEnable()) {
            if (listener != null) {
                listener.onFailure(adInfo, preload,
                        new AdLoadError(-1, "[" + adInfo.getPid() + "-" + adInfo.getLevel() + "] disabled"));
            }
            return;
        }
        if (preload && !adInfo.isEnablePreload()) {
            if (listener != null) {
                listener.onFailure(adInfo, preload,
                        new AdLoadError(-2, "[" + adInfo.getPid() + "-" + adInfo.getLevel() + "] preload disabled"));
            }
            return;
        }

        Logger.info(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel()
                + "|" + adInfo.getAdId() + "]  preload=" + preload);

        // The listener is registered before the in-progress check, so a caller that joins an
        // ongoing load is still known to the hub even though it gets no direct callback below.
        listenerHub.register(adInfo, listener);

        if (loadingPlacements.contains(adInfo)) {
            Logger.info(TAG, "[" + adInfo.getPid() + "-" + adInfo.getLevel()
                    + "|" + adInfo.getAdId() + "] is loading....");
            return;
        }

        loadingPlacements.add(adInfo);
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        try {
            AdWrapper cached = listenerHub.getCachedAd(adInfo);
            // A cache hit is reported as success without a new load, and the loading mark is
            // cleared first.
            if (cached != null) {
                loadingPlacements.remove(adInfo);
                if (preload) {
                    Logger.info(TAG, "[" + adInfo.getPid() + "-" + adInfo.getLevel()
                            + "|" + adInfo.getAdId() + "] has preloaded");
                }
                if (listener != null) {
                    listener.onSuccess(adInfo, cached, preload);
                }
                Logger.info(TAG, "startLoad  [" + adInfo.getPid() + "-" + adInfo.getLevel()
                        + "|" + adInfo.getAdId() + "] from cache time used : "
                        + stopwatch.elapsedNanos() / NANOS_PER_MS);
                return;
            }

            // Blocking load on the current worker thread; when it yields null, the loader's own
            // error goes to the listener.
            AdLoader loader = AdLoaderFactory.create(adInfo).prepare(context, adInfo);
            AdWrapper wrapper = loader.load();
            long timeUsed = stopwatch.elapsedNanos() / NANOS_PER_MS;

            if (wrapper != null) {
                listenerHub.cacheAd(adInfo, wrapper);
                if (listener != null) {
                    listener.onSuccess(adInfo, wrapper, preload);
                }
            } else if (listener != null) {
                listener.onFailure(adInfo, preload, loader.getError());
            }

            loadingPlacements.remove(adInfo);
            Logger.info(TAG, "startLoad [" + adInfo.getPid() + "-" + adInfo.getLevel()
                    + "|" + adInfo.getAdId() + "] time used : " + timeUsed);
        } catch (Exception e) {
            loadingPlacements.remove(adInfo);
            Logger.error(TAG, "startLoad [" + adInfo.getPid() + "-" + adInfo.getLevel()
                    + "|" + adInfo.getAdId() + "]", e);
            if (listener != null) {
                listener.onFailure(adInfo, preload, new AdLoadError(-3, String.valueOf(e)));
            }
        }
    }

    /**
     * Removes any pending refresh message keyed by the pid's hash code.
     */
    private void stopAutoRefresh(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        Logger.info(TAG, "stopAutoRefresh: [" + adInfo.getPid() + "]");
        getTimerHandler().removeMessages(adInfo.getPid().hashCode());
    }

    /**
     * This accessor and the three below let StartLoadTask and LoadRunnable reach the manager's
     * private state and startLoad.
     */
    static ListenerHub getListenerHub(AdManager manager) {
        return manager.listenerHub;
    }

    static Set getLoadingSet(AdManager manager) {
        return manager.loadingPlacements;
    }

    static AdCache getAdCache(AdManager manager) {
        return manager.adCache;
    }

    static void runStartLoad(AdManager manager, AdInfo adInfo, boolean preload, AdLoadListener listener) {
        manager.startLoad(adInfo, preload, listener);
    }

    /**
     * Keys the message by the pid hash and removes any pending message with that key before
     * sending, leaving one pending refresh per key. The interval is stored on the AdInfo so
     * handleMessage can read it when re-arming.
     */
    private void scheduleAutoRefresh(AdInfo adInfo, long initialDelayMillis, long intervalMillis) {
        if (adInfo == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = adInfo;
        message.what = adInfo.getPid().hashCode();
        adInfo.putExtra("interval", intervalMillis);
        Logger.info(TAG, "autoRefresh: [" + adInfo.getPid() + "] interval=" + intervalMillis);
        Handler handler = getTimerHandler();
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, initialDelayMillis);
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Synchronized and guarded by initStarted, so only the first call does anything. SDKs start in
     * the order AdMob, Audience Network, Pangle, AppLovin, Mintegral; Vungle starts separately
     * through initVungle.
     */
    public synchronized static void init(Context context) {
        if (initStarted) {
            return;
        }
        initStarted = true;

        MediationType mediationType = AdPlacements.getMediationType();
        Logger.info(TAG, "init by mediation -> " + mediationType);

        initAdmob(mediationType);
        initFacebook(mediationType);
        initPangle(mediationType);
        initMax(mediationType);
        initMintegral(mediationType);
    }

    /**
     * When AdMob is not the mediation type, its mediation adapters are not started. admobReady is
     * set from the completion callback, and isReady depends on it. Exceptions are swallowed so the
     * later SDK setups still run.
     */
    private static void initAdmob(MediationType mediationType) {
        try {
            Logger.info(TAG, "init admob");
            if (mediationType != MediationType.ADMOB) {
                MobileAds.disableMediationAdapterInitialization(AppContext.get());
            }
            MobileAds.initialize(AppContext.get(), status -> {
                admobReady = true;
                Logger.info(TAG, "Admob initialized");
            });
        } catch (Exception error) {
        }
    }

    /**
     * Integration errors are set to callback mode rather than being thrown, and any exception here
     * is swallowed.
     */
    private static void initFacebook(MediationType mediationType) {
        Logger.info(TAG, "init facebook");
        try {
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
            AdSettings.setDebugBuild(false);
            AudienceNetworkAds.initialize(AppContext.get());
        } catch (Exception error) {
        }
    }

    /**
     * Builds a new manager on each call and replaces the stored instance.
     */
    public synchronized static void createInstance() {
        instance = new AdManager(AppContext.get());
    }

    /**
     * The mediation provider is "admob" only for the ADMOB type and "max" for every other type.
     * User consent is set to true after initialize is called.
     */
    private static void initMax(MediationType mediationType) {
        try {
            Logger.info(TAG, "init max");
            AppLovinSdkInitializationConfiguration.Builder builder =
                    AppLovinSdkInitializationConfiguration.builder(
                            AppContext.get().getString(R.string.max_sdk_key),
                            AppContext.get());
            if (mediationType == MediationType.MAX) {
                builder.setMediationProvider("max");
            } else if (mediationType == MediationType.ADMOB) {
                builder.setMediationProvider("admob");
            } else {
                builder.setMediationProvider("max");
            }

            AppLovinSdk.getInstance(AppContext.get()).getSettings().setVerboseLogging(false);
            AppLovinSdk.getInstance(AppContext.get()).initialize(builder.build(), configuration -> {
            });
            AppLovinPrivacySettings.setHasUserConsent(true, AppContext.get());
        } catch (Exception error) {
        }
    }

    /**
     * Runs on the main thread, either inline or posted. The consent status is set before
     * initAsync, and the start time goes to MintegralInitCallback for its elapsed-time log.
     */
    private static void initMintegral(MediationType mediationType) {
        runOnMainThread(() -> {
            Context context = AppContext.get();
            long startTime = System.currentTimeMillis();
            String appId = context.getString(R.string.mtg_app_id);
            String apiKey = context.getString(R.string.mtg_app_key);
            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            mBridgeSDK.setConsentStatus(context, 1);
            Map contData = mBridgeSDK.getMBConfigurationMap(appId, apiKey);
            mBridgeSDK.initAsync(contData, context, new MintegralInitCallback(startTime));
        });
    }

    /**
     * This setup has no try/catch around it, so an exception thrown here leaves init before the
     * AppLovin and Mintegral steps. pangleReady is set only by the success callback.
     */
    private static void initPangle(MediationType mediationType) {
        Logger.info(TAG, "init pangle -> " + AppContext.get().getString(R.string.pangle_app_id));
        PAGConfig config = new PAGConfig.Builder()
                .appId(AppContext.get().getString(R.string.pangle_app_id))
                .debugLog(false)
                .useTextureView(true)
                .supportMultiProcess(false)
                .setChildDirected(0)
                .build();
        PAGSdk.init(AppContext.get(), config, new PAGSdk.PAGInitCallback() {
            @Override
            public void fail(int code, String message) {
                Logger.warn(TAG, "pangle init error. code:" + code + ",message:" + message);
            }

            @Override
            public void success() {
                pangleReady = true;
                Logger.info(TAG, "pangle init succeed.");
            }
        });
    }

    /**
     * Returns early once Vungle is ready. A failed init only logs, so a later call tries again.
     */
    public static void initVungle() {
        if (vungleReady || VungleAds.isInitialized()) {
            return;
        }
        Logger.warn(TAG, "init vungle");
        VungleAds.init(AppContext.get(),
                AppContext.get().getString(R.string.vungle_app_id), new InitializationListener() {
            @Override
            public void onError(VungleError error) {
                Logger.warn(TAG, "vungle init error, message:" + error.getMessage());
            }

            @Override
            public void onSuccess() {
                vungleReady = true;
                Logger.warn(TAG, "vungle init success.");
            }
        });
    }

    /**
     * True only after init has started and AdMob's callback has fired; Pangle and Vungle readiness
     * have their own getters.
     */
    public static boolean isReady() {
        return initStarted && admobReady;
    }

    // Background task whose failures are ignored.
    abstract static class SafeTask extends ThreadUtils.Task {
        @Override
        public void callback(Exception e) {
        }
    }

    // Tracks the enabled children of a placement; the load counts as done once the
    // highest-weight pending child succeeds or every child has reported back.
    static class CompletionTracker {
        /**
         * Filled only for parent placements. For any other placement it starts empty, so the first
         * reported result completes at once.
         */
        private List pendingPlacements = Collections.synchronizedList(new ArrayList<AdInfo>());
        /**
         * Volatile so LoadRunnable can read it without the lock and skip children whose delay ends
         * after completion.
         */
        private volatile boolean completed = false;

        CompletionTracker(AdInfo adInfo) {
            if (!adInfo.isParent()) {
                return;
            }
            for (AdInfo child : adInfo.getAdInfos()) {
                if (!child.isEnable()) {
                    continue;
                }
                pendingPlacements.add(child);
            }
        }

        static boolean isCompleted(CompletionTracker tracker) {
            return tracker.completed;
        }

        static boolean checkCompletion(CompletionTracker tracker, AdInfo adInfo, boolean success) {
            return tracker.checkAndFlagCompleted(adInfo, success);
        }

        static void forceComplete(CompletionTracker tracker) {
            tracker.clearAndComplete();
        }

        /**
         * Example: pending children have weights 3, 2 and 1. Child 2 succeeds: the max is 3, so
         * the load is not complete. Child 3 then fails: the max is 3, pending is {1}, and it is
         * still not complete. Child 1 succeeds: the max is 1 and equals its weight, so the load
         * completes. The max is taken before removal, so the reporting child counts against
         * itself.
         */
        private synchronized boolean checkAndFlagCompleted(AdInfo adInfo, boolean success) {
            int maxWeight = -1;
            for (AdInfo info : (List<AdInfo>) pendingPlacements) {
                if (info.getWeight() > maxWeight) {
                    maxWeight = info.getWeight();
                }
            }
            pendingPlacements.remove(adInfo);
            Logger.info(TAG, "checkAndFlagCompleted: [" + adInfo.getPid() + "-"
                    + adInfo.getLevel() + "] size=" + pendingPlacements.size());
            completed = (success && adInfo.getWeight() == maxWeight) || pendingPlacements.isEmpty();
            return completed;
        }

        /**
         * Called by StartLoadTask after its wait ends, so delayed children that have not started
         * yet see completed and skip their load.
         */
        private void clearAndComplete() {
            completed = true;
            pendingPlacements.clear();
        }
    }

    /**
     * Reads the hub cache. When removeFromCache is set, a hit is also passed to
     * listenerHub.notifySuccess as a preload result before being returned.
     */
    public AdWrapper loadAdFromCache(AdInfo adInfo, boolean removeFromCache) {
        AdTracker.trackAdInfo(adInfo);
        Logger.info(TAG, "loadAdFromCache: " + adInfo.getAdId());
        AdWrapper wrapper = listenerHub.getCachedAd(adInfo);
        if (wrapper == null) {
            return null;
        }
        if (removeFromCache) {
            listenerHub.notifySuccess(adInfo, wrapper, true, 1L);
        }
        return wrapper;
    }

    public void logCacheStatusAsync() {
        ThreadUtils.runAsync(() -> logCacheStatus());
    }

    /**
     * Registers a listener with the hub without starting a load.
     */
    public void addListener(AdInfo adInfo, AdLoadCallback listener) {
        listenerHub.register(adInfo, listener);
    }

    public void loadAd(AdInfo adInfo) {
        loadAdAsync(adInfo, false, null);
    }

    public void loadAdWithListener(AdInfo adInfo, AdRequestListener listener) {
        loadAdAsync(adInfo, false, listener);
    }

    /**
     * Returns at once. pamEnabled and isNativeDefault are read here on the caller's thread and
     * fixed in the task, so changes made while the task runs do not reach it.
     */
    public void loadAdAsync(AdInfo adInfo, boolean preload, final AdRequestListener listener) {
        if (!enabled) return;
        boolean pamEnabled = AdPlacements.isPamEnabled();
        boolean isNativeDefault = AdPlacements.isNativeDefault();
        ThreadUtils.execute(new StartLoadTask(
                this, adInfo, listener, preload, pamEnabled, isNativeDefault));
    }

    /**
     * Runs updateDurableCache on a worker after the placement's delay time. Errors are logged with
     * pid, level and weight and are not passed on.
     */
    public void updateDurableCacheAsync(AdInfo adInfo) {
        ThreadUtils.executeDelayed(new SafeTask() {
            @Override
            public void execute() {
                try {
                    AdManager.this.updateDurableCache(adInfo);
                } catch (Exception e) {
                    Logger.error(TAG, "[UpdateDurableCache] load pid:"
                            + adInfo.getPid() + "-" + adInfo.getLevel()
                            + " pos:" + adInfo.getWeight(), e);
                }
            }
        }, adInfo.getDelayTime());
    }

    public void preload(AdInfo adInfo, AdPreloadListener onPreload) {
        loadAdAsync(adInfo, true, onPreload);
    }

    public void preload(AdInfo adInfo) {
        preload(adInfo, null);
    }

    public void preloadAds(AdInfo... adInfos) {
        for (AdInfo adInfo : adInfos) {
            preload(adInfo, null);
        }
    }

    /**
     * Checks the cache without consuming the hit, and preloads only on a miss.
     */
    public void preloadIfNoCache(AdInfo adInfo) {
        AdWrapper cached = loadAdFromCache(adInfo, false);
        if (cached == null) {
            preloadAds(adInfo);
        }
        Logger.info(TAG, "preload no cache : " + (cached == null));
    }

    public void stopAutoRefreshAsync(AdInfo adInfo) {
        ThreadUtils.runAsync(() -> stopAutoRefreshInternal(adInfo));
    }

    /**
     * Drops the cache entry of the placement the wrapper belongs to.
     */
    public void removeCachedAd(AdWrapper wrapper) {
        listenerHub.removeCached(wrapper.getAdInfo());
    }

    /** Drops the placement's cached ad. */
    public void release(AdInfo adInfo) {
        listenerHub.removeCached(adInfo);
    }

    public void removeListener(AdLoadCallback listener) {
        listenerHub.removeListener(listener);
    }

    public void scheduleAutoRefreshAsync(AdInfo adInfo, long initialDelayMillis, long intervalMillis) {
        ThreadUtils.runAsync(() -> scheduleAutoRefreshInternal(adInfo, initialDelayMillis, intervalMillis));
    }

    /**
     * Same hub release that the event listener triggers on a click.
     */
    public void releaseAd(AdWrapper wrapper) {
        listenerHub.release(wrapper);
    }

    // The screens name these calls in these forms too.

    public AdWrapper getLoadedAd(AdInfo adInfo, boolean removeFromCache) {
        return loadAdFromCache(adInfo, removeFromCache);
    }

    public AdWrapper getCachedAd(AdInfo adInfo, boolean removeFromCache) {
        return loadAdFromCache(adInfo, removeFromCache);
    }

    public void load(AdInfo adInfo) {
        loadAd(adInfo);
    }

    public void load(AdInfo adInfo, AdRequestListener listener) {
        loadAdWithListener(adInfo, listener);
    }

    public void loadAd(AdInfo adInfo, AdRequestListener listener) {
        loadAdWithListener(adInfo, listener);
    }

    public void loadWithListener(AdInfo adInfo, AdRequestListener listener) {
        loadAdWithListener(adInfo, listener);
    }

    public void requestAd(AdInfo adInfo, AdRequestListener listener) {
        loadAdWithListener(adInfo, listener);
    }

    public void bindListener(AdInfo adInfo, AdRequestListener listener) {
        loadAdWithListener(adInfo, listener);
    }

    public void preloadAd(AdInfo adInfo) {
        preloadAds(adInfo);
    }

    /**
     * Schedules auto-refresh exactly as scheduleAutoRefreshAsync does; an interval of 0 gives a
     * single delayed load.
     */
    public void loadBanner(AdInfo adInfo, long initialDelayMillis, long intervalMillis) {
        scheduleAutoRefreshAsync(adInfo, initialDelayMillis, intervalMillis);
    }

    public void retryLoad(AdInfo adInfo, long initialDelayMillis, long intervalMillis) {
        scheduleAutoRefreshAsync(adInfo, initialDelayMillis, intervalMillis);
    }

    /**
     * Stops only the auto-refresh timer for the placement; cached ads are left in place.
     */
    public void cancelAd(AdInfo adInfo) {
        stopAutoRefreshAsync(adInfo);
    }
}
