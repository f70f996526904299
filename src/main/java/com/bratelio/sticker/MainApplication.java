/*
 * Application class that wires the app's services, editor hooks and startup work in a fixed order.
 * A static block registers service implementations with ServiceLocator when the class loads.
 * attachBaseContext installs the context and, in the main process only, fonts. onCreate sets the
 * analytics, reporting, permission and detail-opener delegates in every process; only in the main
 * process does it then run initMainProcess on the calling thread and pass doMainBackTask to a
 * background thread. That background path starts preload and maintenance work and finally plugs
 * the editor hooks into EditorHost, so those hooks are set on a background thread, not during
 * onCreate itself.
 */
package com.bratelio.sticker;

import api.sticker.BookmarkCollectionProxy;
import app.collection.StickerManager;
import account.AccountService;

import ads.AdLoader;

import analytics.Analytics;
import app.analytics2.DefaultCollectorProvider;
import app.analytics2.Stats;

import app.core.AppLifecycleObserver;
import appstate.AppState;
import appstate.PermissionHandler;

import base.BaseApplication;

import billing.Subscription;

import boot.ContextInstaller;

import callbacks.LoginCallback;
import callbacks.ResultCallback;

import app.install.InstallChannelResolver;

import core.AppContext;

import detail.DetailOpeners;
import detail.DetailService;

import app.sharepanel.ShareToFriendDialog;

import editor.EditorHost;

import events.AppEvent;
import event.EventCenter;

import flags.Flags;

import hooks.AdHook;
import hooks.BitmapHook;
import hooks.EventHook;
import hooks.LimitHook;
import hooks.LoginHook;
import hooks.MessageHook;
import hooks.UiHook;

import listeners.OpenTimeDefaults;
import listeners.PackOpener;
import listeners.StickerOpener;

import logging.Logger;

import logs.LogSwitch;

import maintenance.Maintenance;

import maker.MakerService;

import makerimpl.MakerServiceImpl;

import navigation.LoginListener;
import app.login.ContentOpener;

import permission.PermissionChecker;

import preload.Preloader;

import properties.PropertyAppVersion;
import properties.PropertyDeviceInfo;
import app.property.PropertyInstallList;
import app.property.PropertyUserLogin;
import app.property.PropertyWaInstalled;

import props.PropertyBase;
import props.PropertyRegistry;

import config.RemoteConfig;

import remote.RemoteManager;

import reporting.Reporter;

import resources.ResourceProvider;
import resources.ResourceProviderImpl;

import schedule.TaskScheduler;

import sdk.SdkManager;

import app.share.ShareCollectData;
import app.share.SharePageUiConfig;
import app.share.ShareToFriendPageData;

import serviceimpl.AccountServiceImpl;
import serviceimpl.DetailServiceImpl;
import serviceimpl.StickerServiceImpl;

import services.AnalyticsImpl;
import services.ReporterImpl;
import app.di.ServiceLocator;
import app.maker.share.SimpleMakerShareDelegate;
import share.api.StickerExporter;

import share.ShareTypes;

import sharing.StickerSender;
import peltarex.StickerUploader;

import social.ResultHandler;
import social.SocialManager;
import social.SocialTracker;

import stage.Stage;
import stage.StageTracker;

import stickers.StickerService;

import tasks.BackgroundTasks;
import tasks.StartupTasks;

import tracking.TrackManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uc.UserSync;
import com.bratelio.sticker.feature.FontManager;
import com.bratelio.sticker.helper.PackNotiWorker;
import com.bratelio.sticker.initializer.ProcessInitializer;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.opener.OpenPackDetailParams;
import com.bratelio.sticker.opener.OpenStickerDetailParams;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.AppSetup;
import com.bratelio.sticker.utils.BitmapUtils;
import flags.FeatureFlags;
import com.bratelio.sticker.utils.LinkHandler;
import com.bratelio.sticker.utils.MessageUtils;
import com.bratelio.sticker.utils.StartupHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.io.FilesKt;

/**
 * Implements Configuration.Provider so WorkManager takes its configuration from
 * getWorkManagerConfiguration, and ImageLoaderFactory so Coil builds its shared image loader
 * through newImageLoader.
 */
public class MainApplication extends BaseApplication implements Configuration.Provider, ImageLoaderFactory {
    static {
        ServiceLocator.register(DetailService.class, new DetailServiceImpl());
        ServiceLocator.register(AccountService.class, new AccountServiceImpl());
        ServiceLocator.register(StickerService.class, new StickerServiceImpl());
        ServiceLocator.register(MakerService.class, new MakerServiceImpl());
        ServiceLocator.register(ResourceProvider.class, new ResourceProviderImpl());
        ServiceLocator.register(StickerExporter.class, new SimpleMakerShareDelegate());
    }

    /**
     * Bridges TrackManager events to Analytics by joining name, category and action with
     * underscores; for example "share", "pack" and "click" give "share_pack_click". The params are
     * copied into a new HashMap, so a null map throws here. Returns null to satisfy the Kotlin
     * Unit return type.
     */
    private static Unit logTrackEvent(String name, Map params, String category, String action) {
        Analytics.logEvent(name + "_" + category + "_" + action, new HashMap<>(params));
        return null;
    }

    /**
     * Moves doMainBackTask, through onBackgroundStart, off the thread that runs onCreate.
     */
    private void startBackgroundTask() {
        ThreadUtils.runInBackground(() -> onBackgroundStart());
    }

    private void doMainBackTask() {
        Logger.d("MainApp", "doMainBackTask");
        StartupHelper.run();
        BackgroundTasks.start(true);
        // Preloading starts only while AppState reports that it is not ready.
        if (!AppState.INSTANCE.isReady()) {
            Preloader.start();
        }
        // The worker-mode flag is read twice. When it is set, TaskScheduler is scheduled here;
        // when it is clear, LittleBoyService is scheduled below instead. Both calls receive
        // 15000L.
        if (FeatureFlags.isWorkerMode()) {
            TaskScheduler.schedule(15000L);
        }
        Maintenance.getInstance().start();
        if (!FeatureFlags.isWorkerMode()) {
            LittleBoyService.scheduleStart(15000L);
        }
        PackNotiWorker.Companion.start();
        // Editor hooks are installed last, after the other startup work on this background thread
        // has been started.
        registerEditorHooks();
    }

    /**
     * Returns the package's first install time in epoch milliseconds, or 0 if the lookup fails.
     * initMainProcess then treats the app as installed long ago, so the lifetime label becomes
     * "≥".
     */
    private long getFirstInstallTime() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Gives EditorHost its app-side behaviour: the editor reaches ads, bitmap utilities, remote
     * limits, subscription state, messages, login, upload and event tracking through the objects
     * set here.
     */
    private void registerEditorHooks() {
        EditorHost.getInstance().setAdHook(new AdHook() {
            @Override
            public void preload() {
                // Ad preloading is posted to the main thread, whatever thread the editor calls
                // from.
                ThreadUtils.runOnMainThread(AdLoader::preload);
            }

            @Override
            public void preload(Context context) {
                ThreadUtils.runOnMainThread(() -> AdLoader.preload(context));
            }
        });
        EditorHost.getInstance().setBitmapHook(new BitmapHook() {
            @Override
            public Bitmap scale(Bitmap bitmap, int width, int height) {
                return BitmapUtils.scale(bitmap, width, height);
            }

            @Override
            public Bitmap resize(Bitmap bitmap, int width, int height) {
                return BitmapUtils.resize(bitmap, width, height);
            }

            @Override
            public void recycle(Bitmap... bitmaps) {
                BitmapUtils.recycle(bitmaps);
            }

            @Override
            public boolean save(Bitmap bitmap, String path) {
                return BitmapUtils.save(bitmap, path);
            }

            @Override
            public void compress(Bitmap bitmap, ByteArrayOutputStream stream, float quality) throws IOException {
                BitmapUtils.compress(bitmap, stream, quality);
            }
        });
        // Count and limit are read from RemoteConfig on every call rather than cached, so a config
        // refresh shows up on the next call.
        EditorHost.getInstance().setLimitHook(new LimitHook() {
            @Override
            public int getCount() {
                return RemoteConfig.getInstance().getEditorCount();
            }

            @Override
            public int getLimit() {
                return RemoteConfig.getInstance().getEditorLimit();
            }
        });
        EditorHost.getInstance().setUiHook(new UiHook() {
            @Override
            public boolean isLimited() {
                // Limited means there is no active subscription. sendSticker below passes this
                // same check on to StickerSender.
                return !Subscription.isActive(MainApplication.this);
            }

            @Override
            public Drawable getIcon(boolean selected) {
                // Picks the selected or the normal limit icon from the application's resources.
                return MainApplication.this.getResources().getDrawable(selected ? R.drawable.editor_limit_icon_selected : R.drawable.editor_limit_icon);
            }

            @Override
            public void sendSticker(FragmentActivity activity, File file, int type, ResultCallback callback) {
                StickerSender.INSTANCE.send(activity, file, type, isLimited(), callback);
            }

            @Override
            public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                ResultHandler.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
        EditorHost.getInstance().setMessageHook(new MessageHook() {
            @Override
            public void showMessage(String message) {
                MessageUtils.show(message);
            }
        });
        // The editor's send action opens the share dialog built in showSendDialog.
        EditorHost.getInstance().setSendHandler((manager, file, callback) -> showSendDialog(manager, file, callback));
        EditorHost.getInstance().setLinkHandler(LinkHandler::handle);
        EditorHost.getInstance().setLoginHook(new LoginHook() {
            @Override
            public boolean isLoggedIn() {
                // Both normal and anonymous logins count as logged in; any other login state does
                // not.
                return UserCenter.getInstance().getLoginState() == UserCenter.LoginState.LOGIN_NORMAL
                        || UserCenter.getInstance().getLoginState() == UserCenter.LoginState.LOGIN_ANONYMOUS;
            }

            @Override
            public void showLogin(FragmentManager manager, String source, LoginCallback callback) {
                // Each login result is forwarded to the editor's callback on the main thread, and
                // dropped when that callback is null.
                UserCenter.showLoginDialog(manager, 2, source, new LoginListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            ThreadUtils.runOnMainThread(() -> callback.onSuccess(result));
                        }
                    }

                    @Override
                    public void onCancel(boolean value) {
                        if (callback != null) {
                            ThreadUtils.runOnMainThread(() -> callback.onCancel(value));
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        if (callback != null) {
                            ThreadUtils.runOnMainThread(() -> callback.onFailure(code));
                        }
                    }
                });
            }
        });
        // The lambda's arguments are passed to StickerUploader.startUpload in that method's own
        // order, with parentId first and true as the last argument.
        EditorHost.getInstance().setUploadHandler((id, name, animated, extra, author, description, parentId, paths, source) ->
                StickerUploader.startUpload(parentId, id, source, animated, name, author, description, paths, true));
        EditorHost.getInstance().setEventHook(new EventHook() {
            @Override
            public void onEvent(String event) {
                // Each editor event is tracked twice: once on its own and once tagged with the
                // source "ngallery".
                SocialTracker.track(event);
                SocialTracker.trackSource(event, "ngallery", null, null, null);
            }
        });
    }

    private void onBackgroundStart() {
        doMainBackTask();
    }

    /**
     * Opens ShareToFriendDialog for the editor's file, using the send panel title, an empty
     * OnlineSticker and the UCROP_SEND share types. The editor's callback becomes the dismiss
     * listener, so it is told when the dialog closes. The tag "sd_send_queue" names the fragment
     * in the manager.
     */
    private void showSendDialog(FragmentManager manager, File file, OpenTimeDefaults callback) {
        SharePageUiConfig config = new SharePageUiConfig(getString(R.string.send_panel_title), false, false, "");
        ShareTypes shareTypes = new ShareTypes();
        OnlineSticker sticker = new OnlineSticker();
        ShareToFriendDialog dialog = ShareToFriendDialog.Companion.newInstance(new ShareToFriendPageData(config, new ShareCollectData("StickerDetail", "Send"), "ndd1",
                shareTypes.get(ShareTypes.Type.UCROP_SEND), sticker, file, true, null, null));
        dialog.setDismissListener(callback);
        dialog.show(manager, "sd_send_queue");
    }

    /**
     * Runs from the delayed post in initMainProcess once the configured lifetime has passed,
     * switching the property from "<Nh" to "≥Nh".
     */
    private void updateUserLifetime(long hours) {
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", "\u2265" + hours + "h");
    }

    /**
     * Main-process setup, run synchronously on the thread that calls onCreate, before the
     * background task is queued.
     */
    private void initMainProcess() {
        // The provider queries RemoteConfig each time it is asked, so logging follows the remote
        // setting.
        LogSwitch.setProvider(context -> RemoteConfig.getInstance().isLogEnabled());
        StartupTasks.run();
        // On a device Firebase's init provider has made the default app by now; this returns it.
        FirebaseApp.initializeApp(this);
        // SDK init runs on its own thread, and only when Flags is enabled, so it does not block
        // onCreate.
        if (Flags.isEnabled()) {
            new Thread(() -> SdkManager.init(AppContext.getAppContext())).start();
        }
        Logger.d("MainApp", "App Main onCreate");
        // Registers an observer on the lifecycle of the whole process, not of any single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
        FirebaseAnalytics.getInstance(this).setUserProperty("install_channel", InstallChannelResolver.getChannelName());
        AppSetup.init(this);
        long hours = RemoteConfig.getInstance().getLifetimeHours();
        long installTime = getFirstInstallTime();
        // Time left until the app has been installed for the configured number of hours
        long remaining = 3600000L * hours - (System.currentTimeMillis() - installTime);
        String lifetime;
        // Example: with 24 hours configured and the app installed 10 h ago, remaining = 86,400,000
        // − 36,000,000 = 50,400,000 ms. The label is "<24h", and an update to "≥24h" is posted 14
        // h later. Installed 30 h ago gives a negative remaining and "≥24h" at once. Exactly 0
        // takes the else branch, with a zero delay.
        if (remaining < 0L) {
            lifetime = "\u2265" + hours + "h";
        } else {
            lifetime = "<" + hours + "h";
            // The Handler uses the calling thread's looper. If the process dies first, the post is
            // lost, and the next start works out the label again from the install time.
            new Handler().postDelayed(() -> updateUserLifetime(hours), remaining);
        }
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", lifetime);
        RemoteManager.INSTANCE.init();
        // Every TrackManager event is routed through logTrackEvent into Analytics.
        TrackManager.INSTANCE.setEventHandler((name, params, category, action) -> logTrackEvent(name, (Map) params,
                category, action));
        PropertyBase userLogin = PropertyUserLogin.instance;
        // The login property gets its value provider before registration, so the provider is
        // already in place when PropertyRegistry receives the property.
        userLogin.setValueProvider(() -> UserCenter.getInstance().isNormalLogin());
        PropertyRegistry.register(PropertyAppVersion.INSTANCE, PropertyDeviceInfo.INSTANCE, PropertyInstallList.instance,
                PropertyWaInstalled.instance, userLogin);
        UserSync.INSTANCE.start();
        SocialManager.init();
        // 1 is AppCompatDelegate.MODE_NIGHT_NO, which forces the light theme whatever the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(1);
        // Records the app-init stage, then flushes the recorded stages.
        StageTracker.mark(Stage.APP_INIT);
        StageTracker.flush();
    }

    /**
     * Builds the loader Coil uses for image requests from this application.
     */
    @Override
    public ImageLoader newImageLoader() {
        ImageLoader.Builder builder = new ImageLoader.Builder(this);
        // On API 28 and above, animated images are decoded with ImageDecoder; older versions use
        // Coil's GifDecoder.
        if (Build.VERSION.SDK_INT >= 28) {
            builder.components(new ComponentRegistry().newBuilder().add(new ImageDecoderDecoder.Factory()).build()).build();
        } else {
            builder.components(new ComponentRegistry().newBuilder().add(new GifDecoder.Factory()).build()).build();
        }
        // The memory cache may use up to 25% of the app's available memory.
        builder.memoryCache(new MemoryCache.Builder(this).maxSizePercent(0.25).build());
        // The disk cache lives in cacheDir/image_cache and may use up to 2% of the disk space.
        builder.diskCache(new DiskCache.Builder().directory(FilesKt.resolve(getCacheDir(), "image_cache")).maxSizePercent(0.02).build());
        return builder.build();
    }

    /**
     * super runs first so the base context exists before ContextInstaller.install uses this
     * application. Fonts are installed only in the main process; other processes only log.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        ContextInstaller.install(this);
        if (ProcessInitializer.isMainProcess(context)) {
            Log.d("MainApp", "Main App AttachBaseContext");
            FontManager.installOnApplicationOnAttachBaseContext(this);
        } else {
            Log.d("MainApp", "Other App AttachBaseContext");
        }
        Log.d("MainApp", "App AttachBaseContext");
    }

    /**
     * WorkManager uses this default configuration when it initialises on demand through
     * Configuration.Provider.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Runs in every process. Delegates, openers and the collection proxy are set in each one,
     * while initMainProcess and then the background task run only in the main process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The Analytics, Stats and Reporter delegates are set before the other steps, so events
        // logged during the rest of onCreate have a target.
        Analytics.Setup.setDelegate(new AnalyticsImpl());
        Stats.init(this, new DefaultCollectorProvider());
        Reporter.setDelegate(new ReporterImpl());
        // When the permission flow needs the settings screen, an AppEvent with code 900 and
        // "to_setting" is posted on EventCenter.
        PermissionChecker.init(new PermissionHandler(), () -> EventCenter.getInstance().post(new AppEvent(900, "to_setting")));
        SdkManager.setup();
        Logger.d("MainApp", "onCreate");
        // Detail params are built from push extras only when external_source or push_parent_label
        // is non-empty. push_is_anim counts only when it is stored as an Integer; otherwise it is
        // -1, so a String "1" still gives -1. The id, portal, the animated flag as 1 or 0, and the
        // params are passed on.
        DetailOpeners.setStickerOpener(new StickerOpener() {
            @Override
            public void open(Context context, String id, String source, String portal, boolean animated, String from, Bundle extras) {
                OpenStickerDetailParams params;
                if (extras != null) {
                    String externalSource = extras.getString("external_source");
                    String parentLabel = extras.getString("push_parent_label");
                    Object isAnim = extras.get("push_is_anim");
                    int anim = isAnim instanceof Integer ? ((Integer) isAnim).intValue() : -1;
                    if (!TextUtils.isEmpty(externalSource) || !TextUtils.isEmpty(parentLabel)) {
                        params = new OpenStickerDetailParams(externalSource, parentLabel, anim, null);
                    } else {
                        params = null;
                    }
                } else {
                    params = null;
                }
                ContentOpener.openStickerAsync(context, id, null, null, true, portal, null, -1, animated ? 1 : 0, null, params);
            }
        });
        // Handles extras the same way as the sticker opener, but the params have no fourth field
        // and source is passed through to openPackAsync.
        DetailOpeners.setPackOpener(new PackOpener() {
            @Override
            public void open(Context context, String id, String source, Bundle extras) {
                OpenPackDetailParams params;
                if (extras != null) {
                    String externalSource = extras.getString("external_source");
                    String parentLabel = extras.getString("push_parent_label");
                    Object isAnim = extras.get("push_is_anim");
                    int anim = isAnim instanceof Integer ? ((Integer) isAnim).intValue() : -1;
                    if (!TextUtils.isEmpty(externalSource) || !TextUtils.isEmpty(parentLabel)) {
                        params = new OpenPackDetailParams(externalSource, parentLabel, anim);
                    } else {
                        params = null;
                    }
                } else {
                    params = null;
                }
                ContentOpener.openPackAsync(context, id, source, params);
            }
        });
        // Collection changes reach the server as bookmarks.
        StickerManager.setCollectionProxy(BookmarkCollectionProxy.INSTANCE);
        // initMainProcess finishes on this thread before startBackgroundTask queues
        // doMainBackTask.
        if (ProcessInitializer.isMainProcess(this)) {
            initMainProcess();
            startBackgroundTask();
        }
    }

    /**
     * Forwards the trim level to ProcessInitializer after the framework's own handling.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ProcessInitializer.onTrimMemory(level);
    }
}
