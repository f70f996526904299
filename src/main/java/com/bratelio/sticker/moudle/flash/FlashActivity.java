/*
 * Runs the launch splash. It shows an animation, initialises app services on a worker thread, may
 * ask for storage or notification permission, then waits for the splash time and possibly an ad
 * before starting the next screen and finishing. Two flags, processReady and adReady, are set by
 * the init path and by the launcher's ready listener; tryProceed runs loadAndStart only once both
 * are true, and proceedStarted keeps it to a single run. loadAndStart posts message 10001 to
 * AdCallbackHandler after the remaining splash time. The handler's cases lead to
 * startNextAndFinish, which runs once because of nextStarted. Messages are ignored while a
 * permission request is open.
 */
package com.bratelio.sticker.moudle.flash;

import app.text.FlashNotiScreen;
import portal.PortalTracker;

import K8.PermissionRequest;
import K8.PermissionCallback;

import app.login.ActivityRef;

import app.brand.BrandHelper;
import app.brand.FirstUserContentHelper;
import app.brand.InstallReferrerHelper;
import app.brand.PackHelper;
import app.brand.ShareHelper;

import app.analytics.EventParams;
import analytics.EventTracker;

import app.config2.ConfigLoader;
import app.core.StickerConfig;
import app.guide2.TagLibsGuideHelper;
import app.media2.WaStatusScanner;
import app.push.PushSource;
import app.push.PushType;
import app.sticker.helper.DataCleaner;
import app.sticker.helper.DownloadManagerHolder;

import ads.manager.AdManager;

import cache.CacheCleaner;

import logging.Logger;
import util.Stopwatch;

import core.AppContext;

import storage.KeyValueStore;

import obtenia.ObteniaEffect;
import obtenia.ObteniaPlayer;

import zalrovex.ZalroVexDialog;

import event.EventBuilder2;

import launcher.DebugPanelLauncher;

import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;

import android.Manifest;
import android.animation.Animator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.FacebookSdk;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.guide.GuideTagActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.PackageUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlashActivity extends ActivityRef {
    /**
     * Passed to FlashIntentResolver and FlashAdHelper in onCreate, so messages those helpers post
     * reach handleMessage.
     */
    private AdCallbackHandler handler;
    private FlashIntentResolver permissionChecker;
    /**
     * Target screen chosen during init. When it is null, startNextAndFinish falls back to
     * StyleActivity or MainActivity.
     */
    private Intent nextIntent;
    private FlashAdHelper adController;
    private DebugPanelLauncher initManager;
    /**
     * True while a permission request is open. handleMessage discards every message during that
     * time, so the splash cannot close under the dialog.
     */
    private final AtomicBoolean permissionRequesting = new AtomicBoolean(false);
    /**
     * Static, so App_Session_Start is tracked only once per process even when the splash is
     * created again.
     */
    public static AtomicBoolean sessionStarted = new AtomicBoolean(false);
    /**
     * Stays true unless the resolved intent carries enable_ad=false. It is passed on as enable_ad,
     * combined with whether an ad was shown here.
     */
    private boolean adEnabled = true;
    /**
     * Set by the first call to startNextAndFinish, so repeated messages or onResume do not start
     * the next screen twice.
     */
    private volatile boolean nextStarted = false;
    private String portal = null;
    /**
     * Both this flag and adReady must be true before tryProceed continues. They are written from
     * the init thread and from the ready listener, which is why both are volatile.
     */
    private volatile boolean processReady = false;
    private volatile boolean adReady = false;
    /**
     * Set when a permission request starts. loadAndStart then skips loading the splash ad and uses
     * no remaining wait.
     */
    private volatile boolean notiPermissionRequested = false;
    /**
     * Makes sure loadAndStart is scheduled only once, even if both readiness paths reach
     * tryProceed at the same time.
     */
    private final AtomicBoolean proceedStarted = new AtomicBoolean(false);
    private final PortalTracker portalTracker = new PortalTracker("");

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a destroyed activity
     * alive. Once the activity is gone, messages are dropped.
     */
    static class AdCallbackHandler extends Handler {
        private final WeakReference activityRef;
        /**
         * Only the first Flash_Ad_Callback report goes out, whether its type is 0 or 1.
         */
        private final AtomicBoolean adCallbackSent = new AtomicBoolean(false);

        private void reportAdCallback(int type) {
            if (!adCallbackSent.get()) {
                Map<String, String> params = new HashMap<>();
                params.put("portal", type + "");
                EventBuilder2.report(AppContext.get(), "Flash_Ad_Callback", params);
                adCallbackSent.set(true);
            }
        }

        /**
         * Does nothing when the config flag is off. Otherwise it reports callback type 0 and
         * cancels the pending 10004 fallback.
         */
        public void removeDelayAdCallback() {
            if (!ConfigLoader.getInstance().isFlashAdCallbackEnabled()) {
                Logger.info("FlashActivity", "ad delay rc not enable");
                return;
            }

            Logger.info("FlashActivity", "removeDelayAdCallback");
            reportAdCallback(0);
            removeMessages(10004);
        }

        /**
         * Arms the 10004 fallback after the configured wait, so the splash moves on even when no
         * ad callback arrives.
         */
        public void tryDelayAdCallback() {
            if (!ConfigLoader.getInstance().isFlashAdCallbackEnabled()) {
                Logger.info("FlashActivity", "ad delay rc not enable");
                return;
            }

            Logger.info("FlashActivity", "tryDelayAdCallback");
            sendEmptyMessageDelayed(10004, ConfigLoader.getInstance().getFlashAdWaitTime());
        }

        @Override
        public void handleMessage(Message msg) {
            FlashActivity activity = (FlashActivity) activityRef.get();
            // A message that arrives during a permission request is discarded, not retried.
            if (null == activity || activity.permissionRequesting.get()) {
                return;
            }

            switch (msg.what) {
                // sent once the splash wait time is over
                case 10001:
                    // While an ad is showing the splash stays open; onResume moves on when the
                    // user comes back from the ad.
                    if (activity.adController.getShown()) {
                        break;
                    }
                    removeMessages(10001);
                    removeMessages(10004);
                    activity.startNextAndFinish();
                    break;
                // The no-callback fallback reports type 1 and clears the other pending messages,
                // so nothing else fires after the move to the next screen.
                case 10004:
                    Logger.info("FlashActivity", "case MSG_AD_NO_CALLBACK_DELAY");
                    reportAdCallback(1);
                    removeMessages(10001);
                    removeMessages(10002);
                    removeMessages(10001);
                    removeMessages(10004);
                    activity.startNextAndFinish();
                    break;
                case 10002:
                    removeMessages(10001);
                    removeMessages(10002);
                    removeMessages(10004);
                    EventTracker.track("Flash_Ad_Next");
                    activity.startNextAndFinish();
                    break;
                case 10003:
                    removeMessages(10001);
                    removeMessages(10002);
                    removeMessages(10004);
                    activity.startNextAndFinish();
                    break;
                default:
                    break;
            }
        }

        private AdCallbackHandler(FlashActivity context) {
            activityRef = new WeakReference<>(context);
        }
    }

    @Override
    protected void onBasePrepare() {
        super.onBasePrepare();
    }

    /**
     * The theme must be set before super.onCreate so the window uses it. The same config flag
     * picks both the layout and the splash style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ConfigLoader.getInstance().isFlashUiStyle()) {
            setTheme(R.style.FlashTheme2);
        } else {
            setTheme(R.style.FlashTheme);
        }

        setPreCreateFlag(true);
        super.onCreate(savedInstanceState);

        if (ConfigLoader.getInstance().isFlashUiStyle()) {
            setContentView(R.layout.activity_flash_2);
        } else {
            setContentView(R.layout.activity_flash);
        }

        Logger.info("FlashActivity", "onCreate: Open");
        if (sessionStarted.compareAndSet(false, true)) {
            Logger.info("FlashActivity", "App_Session_Start");
            EventTracker.track("App_Session_Start");
        }
        setPostCreateFlag(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            portal = getIntent().getExtras().getString("portal");
            Logger.info("FlashActivity", "process: portal" + portal);
        }

        // The helpers are created after the layout and before scheduleInit, because the
        // worker-thread init uses all of them.
        handler = new AdCallbackHandler(this);
        permissionChecker = new FlashIntentResolver(this, handler);
        adController = new FlashAdHelper(this, handler);
        initManager = new DebugPanelLauncher(this);

        if (ConfigLoader.getInstance().isFlashUiStyle()) {
            showLottieSplash();
        } else {
            showSplashToast();
        }
        // Init runs off the main thread; its UI steps come back through runOnMain and
        // runOnUiThread.
        scheduleInit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every callback and message stops pending 10001/10004 messages and a queued
        // finish from reaching the activity after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adController != null) {
            adController.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a shown ad goes straight on to the next screen. startNextAndFinish
        // ignores any repeated call.
        if (adController.getShown()) {
            startNextAndFinish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        InstallReferrerHelper.fetchInstallReferrer(this, referrer -> {
        });
    }

    /**
     * Empty override, so the back key cannot close the splash before the next screen starts.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returns true when no prompt is needed. On API 33+ that is when the resolver says no
     * notification request is due; below that, when scoped storage is on or no storage request is
     * due. initApp asks for permission only when this returns false.
     */
    private boolean isNotificationPermissionNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return !permissionChecker.shouldRequestNotifPermission();
        }
        boolean isNotRequestNeededVersion = SafStickerHelper.isScopedStorageEnabled()
                || !permissionChecker.shouldRequestStoragePermission();
        return isNotRequestNeededVersion;
    }

    private void scheduleInit() {
        ThreadUtils.execute(this::startInit);
    }

    private void startInit() {
        initApp();
    }

    /**
     * The steps run in order on the worker thread. An exception at any step skips the rest,
     * including intent resolution, but the catch still marks the process ready so the splash can
     * end.
     */
    private void initApp() {
        final Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        try {
            // The ready listener supplies the second gate, adReady, through onAdReady.
            initManager.setReadyListener(started -> onAdReady(stopwatch, started));
        } catch (Exception ignored) {
        }

        try {
            BrandHelper.extractBrandsAsync();

            Logger.info("FlashActivity", "process: init app");
            UserCenter.getInstance().restoreUser();
            ThreadUtils.executeIo(() -> UserCenter.getInstance().getApiAuthorization());

            ImageLoader.ensureInitialized(AppContext.get());

            // Ads are initialised and a fallback ad is shown only when the launcher reports that
            // ads are enabled.
            if (DebugPanelLauncher.isAdsEnabled()) {
                AdManager.init(AppContext.get());
                adController.showFallbackAd();
            }

            DebugUtils.printFcmToken();
            DebugUtils.printAdvertisingId();
            DebugUtils.loadFirebaseToken();

            FacebookSdk.sdkInitialize(AppContext.get());
            DownloadManagerHolder.getInstance();
            ShareHelper.doNothing();
            PackHelper.copyDefaultStickers();
            CacheCleaner.clear();
            DataCleaner.clear();
            permissionChecker.cleanStickerDirs();
            WaStatusScanner.startWaScan();
            LittleBoyService.scheduleStart(15000L);

            // May return null; in that case adEnabled stays true and startNextAndFinish builds the
            // default intent.
            Intent intent = permissionChecker.resolveLaunchIntent(getIntent(), portalTracker);

            if (intent != null) {
                intent.putExtra("collect_portal", portalTracker.getPortal());
            }
            // For example, an intent with enable_ad=false turns ads off for the next screen; a
            // missing extra counts as true.
            adEnabled = intent == null || intent.getBooleanExtra("enable_ad", true);
            nextIntent = intent;
            ZalroVexDialog.refreshRecommendations();
            FirstUserContentHelper.INSTANCE.recordFirstUserContent();

            // When a prompt is needed, processReady is set only after the permission flow
            // finishes, through onProcessReady; otherwise it is set right away.
            if (!isNotificationPermissionNeeded()) {
                requestStorageAccess(() -> onProcessReady(stopwatch));
            } else {
                processReady = true;
                tryProceed(stopwatch);
                // The package-state status event is sent only when the stored stats flag equals 1.
                if (KeyValueStore.getInstance().getInt("stats_wa_stats") == 1) {
                    EventTracker.sendMap("Base_WA_Status", EventBuilder2.builder().put("status", String.valueOf(PackageUtils.getPackageState(AppContext.get(), "com.whatsapp"))).build());
                }
            }
        } catch (Exception e) {
            // Any init failure still opens the process gate, so the splash is not left waiting for
            // it.
            Logger.error("FlashActivity", "process: ", e);
            processReady = true;
            tryProceed(stopwatch);
        }
    }

    private void onProcessReady(Stopwatch stopwatch) {
        processReady = true;
        tryProceed(stopwatch);
    }

    private void onAdReady(Stopwatch stopwatch, boolean started) {
        adReady = true;
        tryProceed(stopwatch);
    }

    /**
     * Called from both readiness paths on different threads. compareAndSet lets only the first
     * caller that sees both flags set schedule loadAndStart on the UI thread.
     */
    private void tryProceed(Stopwatch stopwatch) {
        if (processReady && adReady && proceedStarted.compareAndSet(false, true)) {
            TagLibsGuideHelper.INSTANCE.preload();
            runOnUiThread(() -> loadAndStart(stopwatch));
        }
    }

    private void loadAndStart(Stopwatch stopwatch) {
        // When the launcher completes, message 10001 is scheduled after the remaining splash time.
        initManager.start(DebugPanelLauncher.defaultOptions(), new DebugPanelLauncher.Callback() {
            @Override
            public void onComplete(boolean started, boolean skipWait) {
                AdManager.init(AppContext.get());
                // AdManager is initialised before this check, so that runs even if the activity
                // was destroyed in the meantime.
                if (ViewUtils.isContextDestroyed(FlashActivity.this)) {
                    return;
                }

                // Converts nanoseconds to milliseconds.
                long processTimeUsed = stopwatch.elapsedNanos() / 1000000;
                Logger.info("FlashActivity", "process time used: " + processTimeUsed);

                long remainTime = 0;

                // The remaining wait is the configured flash time minus the time already used:
                // with a 3000 ms flash time and 1200 ms used, 1800 ms remain. With skipWait or
                // after a permission prompt, remainTime stays 0 and 10001 is posted at once. A
                // negative result, when init ran past the flash time, is also treated by Handler
                // as no delay.
                if (!skipWait && !notiPermissionRequested) {
                    adController.loadFnAd();
                    remainTime = ConfigLoader.getInstance().getFlashTime() - processTimeUsed;
                }

                adController.showFallbackAd();
                handler.sendEmptyMessageDelayed(10001, remainTime);
            }
        });
    }

    private void requestStorageAccess(Runnable onStoragePermissionAdded) {
        // Moves to the main thread because the permission UI needs it, while initApp runs on a
        // worker.
        ThreadUtils.runOnMain(() -> requestStoragePermission(onStoragePermissionAdded));
    }

    private void requestStoragePermission(Runnable onStoragePermissionAdded) {
        // Below API 33 the storage permission is requested; on 33 and above the notification flow
        // runs instead. Both paths set permissionRequesting first, so handler messages are ignored
        // until the result comes in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionRequesting.set(true);
            notiPermissionRequested = true;
            PermissionChecker.request(FlashActivity.this, getSupportFragmentManager(), PermissionType.STORAGE, "Flash", false, result -> onStoragePermissionResult(onStoragePermissionAdded, result));
        } else {
            requestNotificationPermission(onStoragePermissionAdded);
        }
    }

    private void onStoragePermissionResult(Runnable onStoragePermissionAdded, PermissionResult result) {
        // Records the request, rescans, clears the flag and reports the result before running the
        // continuation, which sets processReady.
        permissionChecker.setFlashPermissionRequested();
        WaStatusScanner.startWaScan();
        permissionRequesting.set(false);
        EventTracker.sendMap("Flash_Permission_Result", EventBuilder2.builder().put("result", String.valueOf(result)).build());
        onStoragePermissionAdded.run();
    }

    private void requestNotificationPermission(Runnable onRequestFinished) {
        permissionRequesting.set(true);
        notiPermissionRequested = true;
        // Style 0 shows the system prompt directly. Any other style shows FlashNotiFragment while
        // the request count is below 1, and the system prompt after that.
        if (ConfigLoader.getInstance().getFlashNotiRequestConfig().getStyle() == 0) {
            EventTracker.sendMap("Noti_Permission_Show", EventBuilder2.builder().put("portal", "flash").build());
            PermissionRequest.with(FlashActivity.this).permission(Manifest.permission.POST_NOTIFICATIONS).done().request(new PermissionCallback() {
                @Override
                public void onDenied(List list, boolean doNotAskAgain) {
                    EventTracker.sendMap("Noti_Permission_Deny", EventBuilder2.builder().put("portal", "flash").build());
                    permissionChecker.markNotifPermissionRequested();
                    permissionRequesting.set(false);
                    onRequestFinished.run();
                }

                @Override
                public void onGranted(List list, boolean allGranted) {
                    EventTracker.sendMap("Noti_Permission_Allow", EventBuilder2.builder().put("portal", "flash").build());
                    permissionChecker.markNotifPermissionRequested();
                    permissionRequesting.set(false);
                    onRequestFinished.run();
                }
            });
            return;
        }
        if (FlashNotiScreen.getRequestCount() < 1) {
            // The count is raised here, so later launches skip the custom screen and go straight
            // to the system prompt.
            FlashNotiScreen.markRequested();
            findViewById(R.id.fl_flash_float_container).setVisibility(View.VISIBLE);
            FlashNotiFragment fragment = new FlashNotiFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The listener is registered before the fragment is committed, so its result is not
            // missed. With this activity as lifecycle owner, the listener is dropped when the
            // activity is destroyed.
            fragmentManager.setFragmentResultListener("FlashNotiFragment", this, new FragmentResultListener() {
                @Override
                public void onFragmentResult(String requestKey, Bundle bundle) {
                    if (requestKey.equals("FlashNotiFragment")) {
                        // A missing result is treated as LATER, which skips the system prompt and
                        // continues.
                        FlashNotiFragment.FlashNotiResult result = bundle.getSerializable("FlashNotiResult") != null
                                ? (FlashNotiFragment.FlashNotiResult) bundle.getSerializable("FlashNotiResult")
                                : FlashNotiFragment.FlashNotiResult.LATER;
                        if (result == FlashNotiFragment.FlashNotiResult.ALLOW) {
                            EventTracker.track("Flash_Noti_Allow_Click");

                            EventTracker.sendMap("Noti_Permission_Show", EventBuilder2.builder().put("portal", "flash").build());
                            PermissionRequest.with(FlashActivity.this).permission(Manifest.permission.POST_NOTIFICATIONS).done().request(new PermissionCallback() {
                                @Override
                                public void onDenied(List list, boolean doNotAskAgain) {
                                    EventTracker.sendMap("Noti_Permission_Deny", EventBuilder2.builder().put("portal", "flash").build());
                                    permissionRequesting.set(false);
                                    onRequestFinished.run();
                                }

                                @Override
                                public void onGranted(List list, boolean allGranted) {
                                    EventTracker.sendMap("Noti_Permission_Allow", EventBuilder2.builder().put("portal", "flash").build());
                                    permissionRequesting.set(false);
                                    onRequestFinished.run();
                                }
                            });
                        } else {
                            EventTracker.track("Flash_Noti_NO_Click");
                            permissionRequesting.set(false);
                            onRequestFinished.run();
                        }
                    }
                }
            });
            fragmentManager.beginTransaction().replace(R.id.fl_flash_float_container, fragment).commit();
            EventTracker.track("Flash_Noti_Show");
        } else {
            EventTracker.sendMap("Noti_Permission_Show", EventBuilder2.builder().put("portal", "flash").build());
            PermissionRequest.with(FlashActivity.this).permission(Manifest.permission.POST_NOTIFICATIONS).done().request(new PermissionCallback() {
                @Override
                public void onDenied(List list, boolean doNotAskAgain) {
                    EventTracker.sendMap("Noti_Permission_Deny", EventBuilder2.builder().put("portal", "flash").build());
                    permissionChecker.markNotifPermissionRequested();
                    permissionRequesting.set(false);
                    onRequestFinished.run();
                }

                @Override
                public void onGranted(List list, boolean allGranted) {
                    EventTracker.sendMap("Noti_Permission_Allow", EventBuilder2.builder().put("portal", "flash").build());
                    permissionChecker.markNotifPermissionRequested();
                    permissionRequesting.set(false);
                    onRequestFinished.run();
                }
            });
        }
    }

    private void finishActivity() {
        finish();
    }

    private void startNextAndFinish() {
        // Only the first caller gets past this guard; later calls from handler messages or
        // onResume return at once.
        if (nextStarted) {
            return;
        }
        nextStarted = true;

        boolean needJumpToMain = true;
        if (null == nextIntent) {
            // The default target is StyleActivity when the theme style is enabled, otherwise
            // MainActivity.
            Class activityClass = StickerConfig.themeStyle.isEnabled() ? StyleActivity.class : MainActivity.class;
            nextIntent = new Intent(FlashActivity.this, activityClass);
        }

        Logger.info("FlashActivity", "startNextFinish: " + AppContext.getValue("main_actived"));
        // When a live MainActivity exists and the intent has neither a link nor an index,
        // nothing is started and the existing screen is reused.
        if (MainActivity.Companion.getInstance() != null && !MainActivity.Companion.getInstance().isFinishing()
                && !MainActivity.Companion.getInstance().isDestroyed()
                && null == nextIntent.getStringExtra("link_type") && !nextIntent.hasExtra("deep_link")
                && nextIntent.getIntExtra("index", -1) == -1) {
            needJumpToMain = false;
        }

        // The next screen gets ads only if they were allowed and no splash ad was shown here.
        nextIntent.putExtra("enable_ad", adEnabled && !adController.getShown());
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK combined with CLEAR_TASK replaces the task, so starting the intent clears the
        // splash and any older screens.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The guide screen takes over the component but keeps all the extras set above; when
        // needJumpToMain is false, nothing is started either way.
        if (GuideTagActivity.Companion.shouldShowGuide()) {
            nextIntent.setComponent(new ComponentName(this, GuideTagActivity.class));
        }

        if (needJumpToMain) {
            startActivity(nextIntent);
        }

        // The close event carries the portal plus any push style, label, source and type that are
        // present. The push type is read only when a push source exists.
        EventParams eventParams = EventParams.ofPortal(portalTracker.getPortal());

        String pushStyle = permissionChecker.getPushStyle();
        if (!StringUtils.isEmpty(pushStyle)) {
            eventParams.put("push_style", pushStyle);
        }

        String pushParentLabel = nextIntent.getStringExtra("push_parent_label");
        if (!StringUtils.isEmpty(pushParentLabel)) {
            eventParams.put("push_label", pushParentLabel);
        }

        String pushSource = PushSource.getPushSource(nextIntent);
        if (!StringUtils.isEmpty(pushSource)) {
            eventParams.put("push_source", pushSource);
            String pushType = PushType.getPushType(nextIntent);

            if (!StringUtils.isEmpty(pushType)) {
                eventParams.put("push_type", pushType);
            }
        }

        EventTracker.send("Flash_Close", eventParams);
        // The finish is posted through the handler with no delay, so it runs on a later loop pass
        // after startActivity has been issued.
        handler.postDelayed(this::finishActivity, 0L);
    }

    private void showLottieSplash() {
        // Draws behind the system bars with transparent scrims for the animated splash.
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0));

        LoadingView loLoading = findViewById(R.id.lo_loading);
        LottieAnimationView lottieView = findViewById(R.id.lt_flash);
        lottieView.setAnimation("flash_text2023_op.json");

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, the loading view appears and the navigation bar is
                // hidden in sticky immersive mode.
                loLoading.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieView.playAnimation();
    }

    private void showSplashToast() {
        // The non-animated style plays a 3000 ms text effect with the hi string inside fl_obtenia.
        ObteniaEffect obteniaEffect = new ObteniaEffect();
        ObteniaPlayer obteniaPlayer = new ObteniaPlayer.Builder(this)
                .effect(obteniaEffect)
                .duration(3000)
                .text(getString(R.string.hi))
                .build();

        ViewGroup anchor = findViewById(R.id.fl_obtenia);
        obteniaPlayer.show(anchor);
    }
}
