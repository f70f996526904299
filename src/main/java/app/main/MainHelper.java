/*
 * Coordinates the main screen's lifecycle and its deep-link entry points. On activation it
 * schedules a background service, injects and then fetches deferred links, starts loading, seeding
 * and scanning work, and conditionally shows a floating view and the sticker service. Finally it
 * sets a "main_actived" flag in AppContext, which deactivation removes after dismissing the float
 * and clearing image caches. Separately, an incoming intent carrying a "deep_link" extra is turned
 * into a Uri and opened with a resolved link type, bracketed by ActivityHelper prepare and delayed
 * completion.
 */
package app.main;

import app.login.ActivityProvider;
import app.login.ActivityRef;

import logging.Logger;

import core.AppContext;

import deeplink.DeepLinkHandler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.data.external.WAIntentService;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.ErrorReporter;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.UriUtils;

import app.brand.LocalStickerHelper;
import app.brand.PackBoxHelper;
import app.brand.StickerFloatHelper;

import permission.PermissionChecker;
import permission.PermissionType;

import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;

import ads.config.AdPlacements;

import dialog.ActivityHelper;

import sticker.config.MainContentConfig;

import app.media2.StickerGalleryScanner;

import app.core.StickerConfig;

public class MainHelper {

    private ActivityRef activity;
    /**
     * Receives the result of DeepLinkHandler.fetchDeferredLink in refreshNavigation; it stays null
     * when the one-argument constructor is used.
     */
    private DeepLinkHandler.DeepLinkRunner listener;

    public MainHelper(ActivityRef activity) {
        this.activity = activity;
    }

    public MainHelper(ActivityRef activity, DeepLinkHandler.DeepLinkRunner listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void handleIntent(Intent intent) {
        // A Uri or a String (as a notification message brings it) stored under "deep_link" triggers
        // handling. A null intent, or any other extra type, is ignored.
        Object link = intent == null || intent.getExtras() == null ? null : intent.getExtras().get("deep_link");
        if (link instanceof Uri || link instanceof String) {
            // A String is converted with UriUtils.parseUri, while a Uri is used as is.
            final Uri uri = link instanceof Uri ? (Uri) link : UriUtils.parseUri((String) link);
            // The original intent is captured along with the Uri because handleDeepLink still
            // reads its extras for the link type and for openLink.
            ThreadUtils.execute(() -> handleDeepLink(intent, uri));
        }
    }

    /**
     * Runs in activate just before refreshNavigation, passing the activity's current intent to
     * DeepLinkHandler.injectDeferredLink.
     */
    private void processIntent() {
        final Intent intent = activity.getIntent();
        DeepLinkHandler.injectDeferredLink(intent);
    }

    private void handleDeepLink(Intent intent, Uri data) {
        ActivityHelper.prepare(activity, false);

        // The type falls back in order: link_type, then external_source, then "intent". For
        // example, an intent with only external_source set to "push" yields "push", and one with
        // neither yields "intent".
        String type = intent.getStringExtra("link_type");
        if (TextUtils.isEmpty(type)) {
            type = intent.getStringExtra("external_source");
        }
        if (TextUtils.isEmpty(type)) {
            type = "intent";
        }

        // A missing extras bundle becomes an empty Bundle, so the debug loop and openLink never
        // receive null.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();

        // Extras are dumped to the debug log only in debug mode.
        if (DebugUtils.isDebugMode()) {
            for (String key : extras.keySet()) {
                Logger.debug("MainHelper", "extra key = " + key
                        + " value = " + extras.get(key));
            }
        }

        ActivityProvider.openLink(activity, data, type, extras);

        // Pairs with the prepare call at the start, completing 1000 ms after the link is opened.
        ActivityHelper.completeDelayed(activity, 1000L);
    }

    public void refreshNavigation() {
        DeepLinkHandler.fetchDeferredLink(activity, listener);
    }

    /**
     * WAIntentService starts only when storage permission is granted and scoped storage is off.
     * Any Throwable is logged and reported instead of propagating, so activate still reaches its
     * final flag.
     */
    private void startStickerService() {
        try {
            boolean has = PermissionChecker.check(AppContext.getContext(), PermissionType.STORAGE).isGranted();

            if (has && !SafStickerHelper.isScopedStorageEnabled()) {
                WAIntentService.start();
            }
        } catch (Throwable e) {
            Logger.error("MainHelper", "startService: ", e);
            ErrorReporter.report(e);
        }
    }

    /**
     * Maps a navigation item id to a fixed label. Any id not listed, for example 0, yields
     * "Packs".
     */
    public String tabName(int tabResId) {
        switch (tabResId) {
            case R.id.sticker_entry:
                return "Stickers";
            case R.id.animate_entry:
                return "Animate";
            case R.id.text_entry:
                return "Text";
            case R.id.maker_entry:
                return "Maker";
            case R.id.group_entry:
                return "Group";
            case R.id.special_article_entry:
                return "Typical";
            case R.id.merge_entry_collection:
                return "Collection";
            case R.id.mine_entry:
                return "Mine";
            default:
                return "Packs";
        }
    }

    public void activate() {
        // The service start is scheduled 15000 ms ahead rather than run immediately.
        LittleBoyService.scheduleStart(15000L);
        processIntent();
        refreshNavigation();
        LocalStickerHelper.loadReportInBackground();
        PackBoxHelper.seedDefaultBoxes();
        StickerGalleryScanner.startScan();
        // The floating view is shown only when the configured navigation icons don't include
        // special_article_entry.
        if (!MainContentConfig.INSTANCE.getNavigationIcons().contains(R.id.special_article_entry)) {
            StickerFloatHelper.showFloat(activity);
        }
        startStickerService();
        // Set last and removed in deactivate, so the flag marks a completed activation.
        AppContext.put("main_actived", true);
    }

    /**
     * Undoes activate's floating view and main_actived flag, and also clears image caches.
     */
    public void deactivate() {
        StickerFloatHelper.dismissFloat(activity);
        AppContext.remove("main_actived");
        ImageLoader.clearImageCaches();
    }

    public void trackMainPage() {
        // Preloads two placements: the main key placement and "sgb1". The float is then notified
        // with the theme style flag and the "Main" label.
        AdManager.getInstance().preloadAds(AdPlacements.fromPosId(AdPlacementKeys.mainKey()), AdPlacements.fromPosId("sgb1"));
        StickerFloatHelper.notifyFloatAsync(activity, true, StickerConfig.themeStyle.isEnabled(), "Main");
    }

}
