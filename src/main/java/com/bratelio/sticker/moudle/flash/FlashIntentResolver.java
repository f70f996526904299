/*
 * Builds the intent that the flash screen starts next and records how the app was opened. The
 * constructor picks the target activity; resolveLaunchIntent then reports the entry portal, copies
 * push source, type, labels and animation style from the incoming intent onto the target, and
 * tries in turn a dynamic or short link, a recall notification, a deep_link extra, a resident
 * notification and a shared Uri before falling back to a plain launch. The Flash_Open events read
 * back extras already copied to the target through addPushExtras, so copying must come first.
 * Other methods decide whether to ask for notification or storage permission and record that they
 * asked.
 */
package com.bratelio.sticker.moudle.flash;

import portal.PortalTracker;

import flags.FeatureFlags;

import app.push.PushSource;
import app.push.PushType;
import app.push.WaPushNotifier;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.MarketActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.CompletionUtils;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.config2.ConfigLoader;
import app.deeplink.DeepLinkManager;
import deeplink.ResolveCallback;
import app.login.ActivityProvider;
import app.sticker.helper.DateUtils;
import app.core.StickerConfig;
import app.brand.PageChangeAdHelper;
import app.brand.PermissionUtils;

import logging.Logger;

import storage.KeyValueStore;
import core.AppContext;
import permission.PermissionChecker;
import permission.PermissionType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import events.EventBuilder;
import event.EventBuilder2;

class FlashIntentResolver {

    /**
     * Target intent created once in the constructor and filled in by resolveLaunchIntent; every
     * return path of that method hands back this same object.
     */
    private final Intent intent;
    private final FlashActivity activity;

    /**
     * Static, so it is shared by all instances for the life of the process; once
     * markNotifPermissionRequested sets it, shouldRequestNotifPermission returns false until the
     * process restarts.
     */
    private static boolean notifPermissionAsked;

    /**
     * The theme style setting wins over the market home flag; MainActivity is used only when
     * neither applies.
     */
    FlashIntentResolver(FlashActivity activity, Handler handler) {
        this.activity = activity;
        if (StickerConfig.themeStyle.isEnabled()) {
            intent = new Intent(activity, StyleActivity.class);
        } else if (FeatureFlags.isMarketHome()) {
            intent = new Intent(activity, MarketActivity.class);
        } else {
            intent = new Intent(activity, MainActivity.class);
        }
    }

    /**
     * Reads from the target intent, not the incoming one, so it only reports values
     * resolveLaunchIntent has already copied there; push_type is added only when a push source is
     * present. The same builder is returned for chaining.
     */
    private EventBuilder2.ParamsBuilder addPushExtras(EventBuilder2.ParamsBuilder builder, String portal) {
        String pushLabel = intent.getStringExtra("push_parent_label");
        if (!StringUtils.isEmpty(pushLabel)) {
            builder.put("push_label", pushLabel);
        }
        // getPushStyle maps the stored push_is_anim value: 1 gives anim, any other stored value
        // gives static, and an absent extra gives null so the key is left out.
        String pushIsAnim = getPushStyle();
        if (!StringUtils.isEmpty(pushIsAnim)) {
            builder.put("push_style", pushIsAnim);
        }
        String pushSource = PushSource.getPushSource(intent);
        if (!StringUtils.isEmpty(pushSource)) {
            builder.put("push_source", pushSource);
            String pushType = PushType.getPushType(intent);
            if (!StringUtils.isEmpty(pushType)) {
                builder.put("push_type", pushType);
            }
        }
        return builder;
    }

    /**
     * Sends Flash_Tool_Open only when both extras are non-empty and link_type ends with "_t"; for
     * example a resolved dynamic link with path /t/abc sets link_type dynamic_t, and with
     * external_source link the event is sent with value link.
     */
    private void trackExternalSource(Intent intent) {
        String linkType = intent.getStringExtra("link_type");
        String externalSource = intent.getStringExtra("external_source");
        if (!TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(externalSource) && linkType.endsWith("_t")) {
            EventTracker.sendMap("Flash_Tool_Open", new EventBuilder().value(externalSource));
        }
    }

    /**
     * For /l/abc the segments are ["l","abc"], giving true; /nl/x is also true; a bare /l has one
     * segment and /p/abc has the wrong first segment, both giving false.
     */
    private static boolean isShortLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        List<String> pathSegments = uri.getPathSegments();
        return !CollectionUtils.isEmpty(pathSegments)
                && pathSegments.size() >= 2
                && (TextUtils.equals(pathSegments.get(0), "l") || TextUtils.equals(pathSegments.get(0), "nl"))
                && !TextUtils.isEmpty(pathSegments.get(1));
    }

    /**
     * Fills the target from the given intent's data Uri and returns true when it did.
     * ActivityProvider.openDeepLink is tried first with portal link, and on success only
     * external_source is added; otherwise only short links are sent to DeepLinkManager for remote
     * resolution.
     */
    private boolean resolveDynamicLink(Intent intent) {
        Uri uri = intent.getData();
        Logger.debug("FlashHelper", "uri = " + uri);

        // Computed before either branch so both success paths tag the target with the same source:
        // push_recall, push or link.
        final String linkSource = getLinkSource(intent);

        if (ActivityProvider.openDeepLink(this.intent, uri, "link")) {
            this.intent.putExtra("external_source", linkSource);
            return true;
        }
        // A link that openDeepLink rejects and that is not a short link returns false at once,
        // without waiting on the remote resolver.
        if (!isShortLink(uri)) {
            return false;
        }
        // The callback may run on another thread, so the result is passed through an AtomicReference
        // and the caller waits on a one-count latch, then applies it to the target intent.
        final CompletionUtils.CompletionWaiter waiter = CompletionUtils.createWaiter(1);
        final AtomicReference<Uri> handled = new AtomicReference<>(null);

        Logger.debug("FlashHelper", "use api");
        DeepLinkManager.INSTANCE.resolve(uri, new ResolveCallback() {

            @Override
            public void onResolved(Pair<Boolean, Uri> pair) {
                // Only a successful pair carrying a non-null Uri counts; any other outcome leaves
                // the reference null, so the caller returns false.
                if (pair.first && pair.second != null) {
                    Uri uri = pair.second;
                    List<String> segs = uri.getPathSegments();
                    // For a resolved path such as /p/123, the pair ("p", "123") is recorded
                    // through ActivityProvider.recordPath before the Uri is handed back.
                    if (segs.size() >= 2 && TextUtils.equals(segs.get(0), "p") && !TextUtils.isEmpty(segs.get(1))) {
                        ActivityProvider.recordPath(segs.get(0), segs.get(1));
                    }
                    Logger.debug("FlashHelper", "parseDynamicLink: " + uri);
                    handled.set(uri);
                } else {
                    Logger.debug("FlashHelper", "no link");
                }
                // The count drops on both branches here and in onFailed, so the waiter is released
                // as soon as any outcome arrives instead of running to the timeout.
                waiter.countDown();
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.debug("FlashHelper", "failed = " + throwable.getMessage());
                waiter.countDown();
            }
        });
        // Block for at most 3 seconds waiting for the short link to be resolved
        waiter.await(3000);
        // If the 3 second wait ran out first, the reference is still null and false is returned; a
        // callback arriving later sets it, but nothing reads it again.
        Uri resolvedUri = handled.get();
        if (resolvedUri == null) {
            return false;
        }
        List<String> segs = resolvedUri.getPathSegments();
        this.intent.putExtra("external_source", linkSource);
        this.intent.putExtra("deep_link", resolvedUri);
        // link_type is dynamic_ plus the first path segment, e.g. /p/123 gives dynamic_p, and a
        // Uri without segments gives just dynamic_.
        this.intent.putExtra("link_type", "dynamic_" + (segs.isEmpty() ? "" : segs.get(0)));
        return true;
    }

    /**
     * Recall sources map to push_recall and the exact value fcm to push; everything else,
     * including a null or empty source, counts as link.
     */
    private String getLinkSource(Intent intent) {
        String pushSource = PushSource.getSourceFromExtras(intent);
        if (PushSource.isPushRecall(pushSource)) {
            return "push_recall";
        } else if (TextUtils.equals("fcm", pushSource)) {
            return "push";
        } else {
            return "link";
        }
    }

    /**
     * A null bundle gives null; style "4" gives anim, and any other value, including a missing
     * one, gives static, so fcm clicks always report a style.
     */
    private String getStyleName(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String style = bundle.getString("style");
        if ("4".equals(style)) {
            return "anim";
        }
        return "static";
    }

    /**
     * Sends one Flash_Portal event per launch, or none when the intent is null or has no action.
     * For MAIN, extras holding a push key give push and force an ad preload, other extras give
     * launcher_other, and no extras give launcher. For VIEW, the Uri prefix chooses http or meme,
     * and a missing data Uri becomes unknown, which falls to view_other.
     */
    private void reportPortal(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String portal;
        if (StringUtils.isEqual(action, Intent.ACTION_MAIN)) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                if (CollectionUtils.contains(extras.keySet(), "google.message_id")
                        || CollectionUtils.contains(extras.keySet(), "push")) {
                    portal = "push";
                    PageChangeAdHelper.forcePreload();
                } else {
                    portal = "launcher_other";
                }
            } else {
                portal = "launcher";
            }
        } else if (StringUtils.isEqual(action, Intent.ACTION_VIEW)) {
            String uri = intent.getData() != null ? intent.getData().toString() : "unknown";
            if (StringUtils.startsWith(uri, "https://primary.example")
                    || StringUtils.startsWith(uri, "http://primary.example")
                    || StringUtils.startsWith(uri, "https://secondary.example")
                    || StringUtils.startsWith(uri, "http://secondary.example")) {
                portal = "http";
            } else if (StringUtils.startsWith(uri, "meme://primary.example")
                    || StringUtils.startsWith(uri, "meme://secondary.example")) {
                portal = "meme";
            } else {
                portal = "view_other";
            }
        } else {
            portal = "other";
        }

        EventTracker.sendMap("Flash_Portal", EventBuilder2.builder().put("portal", portal).build());
    }

    /**
     * Deletes the stickers export and import folders on external storage only when
     * DateUtils.isFirstTimeToday with key clean_dir returns true and storage permission is
     * granted. Every Throwable is swallowed, so a failed cleanup never reaches the caller.
     */
    void cleanStickerDirs() {
        try {
            if (DateUtils.isFirstTimeToday("clean_dir")
                    && PermissionChecker.check(AppContext.get(),
                    PermissionType.STORAGE).isGranted()) {
                FileUtils.delete(Environment.getExternalStorageDirectory() + File.separator
                        + "stickers" + "/export");
                FileUtils.delete(Environment.getExternalStorageDirectory() + File.separator
                        + "stickers" + "/import");
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sets the process-wide flag and raises the persisted counter that
     * shouldRequestNotifPermission compares against the configured limit.
     */
    void markNotifPermissionRequested() {
        notifPermissionAsked = true;
        KeyValueStore.getInstance().increment("notification_permission_requested_count");
    }

    /**
     * Once this flag is stored, shouldRequestStoragePermission returns false on every later call,
     * even across restarts.
     */
    void setFlashPermissionRequested() {
        KeyValueStore.getInstance().put("flash_request_permission", true);
    }

    /**
     * Any one of these vetoes the prompt: the stored flag, an ask earlier in this process, or the
     * counter reaching the limit, e.g. count 3 with limit 3. Otherwise it is true only on API 33
     * and above while POST_NOTIFICATIONS is not granted.
     */
    boolean shouldRequestNotifPermission() {
        if (KeyValueStore.getInstance().getBoolean("flash_notif_request_permission")
                || notifPermissionAsked
                || KeyValueStore.getInstance().getInt("notification_permission_requested_count") >= ConfigLoader.getInstance().getFlashNotiRequestLimit()) {
            return false;
        }
        return Build.VERSION.SDK_INT >= 33 && !PermissionUtils.isGranted(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Returns true only while the stored flag is unset and storage permission is not yet granted.
     */
    boolean shouldRequestStoragePermission() {
        if (KeyValueStore.getInstance().getBoolean("flash_request_permission")) {
            return false;
        }
        return !PermissionChecker.check(AppContext.get(), PermissionType.STORAGE)
                .isGranted();
    }

    Intent resolveLaunchIntent(Intent intent, PortalTracker tracker) {
        reportPortal(intent);
        if (intent != null) {
            BaseBundle extras = intent.getExtras();
            if (DebugUtils.isDebugMode() && extras != null) {
                for (String key : extras.keySet()) {
                    Logger.debug("FlashHelper", "extra data key = " + key + " value = " + extras.get(key));
                }
            }
        }
        // enable_ad starts true; the branches that open a link, a resident notification or a
        // shared Uri reset it to false.
        this.intent.putExtra("enable_ad", true);
        // With no incoming intent the target goes out carrying only enable_ad, and neither
        // Flash_Open nor the tracker is called.
        if (intent == null) {
            return this.intent;
        }

        String portal = intent.getStringExtra("portal");
        // For WASession clicks the notification is dismissed and push_is_anim is forwarded only
        // when stored as an Integer; other types are dropped.
        if ("WASession".equals(portal)) {
            String label = intent.getStringExtra("label");
            if (TextUtils.isEmpty(label)) {
                label = "No label";
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("portal", label);
            EventTracker.sendMap("WA_Session_Push_Click", map);
            WaPushNotifier.dismiss(activity);
            BaseBundle baseBundle = intent.getExtras();
            if (baseBundle != null) {
                Object isAnim = baseBundle.get("push_is_anim");
                if (isAnim instanceof Integer) {
                    this.intent.putExtra("push_is_anim", (Integer) isAnim);
                }
            }
        }

        // The push source is copied even when empty, while the push type is looked up only for a
        // non-empty source, so pushType stays null otherwise.
        Bundle b = intent.getExtras();
        String source = PushSource.getSourceFromExtras(intent);
        PushSource.setPushSource(this.intent, source);
        String pushType = null;
        if (!StringUtils.isEmpty(source)) {
            pushType = PushType.getTypeFromIntent(intent);
            PushType.setPushType(this.intent, pushType);
        }

        // For fcm clicks the parent label falls back to the google.c.a.m_l key, and it is stored
        // as push_parent_label so later Flash_Open events can report it.
        if (b != null && TextUtils.equals("fcm", source)) {
            String childLabel = b.getString("child_label");
            String parentLabel = b.getString("parent_label");
            if (StringUtils.isEmpty(parentLabel)) {
                parentLabel = b.getString("google.c.a.m_l");
            }
            Logger.debug("FlashHelper", "parent_label = " + parentLabel + " child_label = " + childLabel);
            HashMap<String, String> map = new HashMap<>();

            if (!StringUtils.isEmpty(parentLabel)) {
                map.put("parent_label", parentLabel);
                map.put("push_label", parentLabel);
                this.intent.putExtra("push_parent_label", parentLabel);
            }
            if (!StringUtils.isEmpty(childLabel)) {
                map.put("child_label", childLabel);
            }
            if (!StringUtils.isEmpty(pushType)) {
                map.put("push_type", pushType);
            }
            String pushStyle = getStyleName(b);
            if (!StringUtils.isEmpty(pushStyle)) {
                map.put("push_style", pushStyle);
            }
            EventTracker.send("Noti_Click", EventParams.ofMap(map));

        }

        // WASession is skipped because its value was copied above. Otherwise push_is_anim is
        // written when a style exists or the source is fcm: "4" gives 1 and anything else 0, e.g.
        // an fcm click without style stores 0, read back as static.
        if (b != null && !"WASession".equals(portal)) {
            String style = b.getString("style");
            if (!TextUtils.isEmpty(style) || TextUtils.equals("fcm", source)) {
                int isAnim = 0;
                if ("4".equals(style)) {
                    isAnim = 1;
                }
                this.intent.putExtra("push_is_anim", isAnim);
            }
        }

        // The dynamic link check receives a copy of the incoming intent and writes only to the
        // target; when it succeeds it wins over every extras-based branch below, and it can block
        // for up to 3 seconds.
        if (resolveDynamicLink(new Intent(intent))) {
            tracker.track("dynamic_link");
            EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", "dynamic_link"), "dynamic_link").build());
            trackExternalSource(this.intent);
            this.intent.putExtra("enable_ad", false);
            return this.intent;
        }

        // The remaining branches all need extras; an intent without them falls through to the
        // plain launch at the end.
        if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
            // The recall branch sends its events but does not return, so a deep_link extra can
            // still be opened below, and fromRecall later suppresses the generic Flash_Open.
            boolean fromRecall = intent.getExtras().containsKey("from_recall");
            if (fromRecall) {
                // The key is removed from the incoming intent itself, not only from the target.
                intent.removeExtra("from_recall");
                EventTracker.track("Noti_Recall_Open");
                this.intent.putExtra("external_source", "push_recall");
                tracker.track("push");
                EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", "from_recall"), "from_recall").build());
                this.intent.putExtra("external_source", "push_recall");
            }
            // deep_link is handled here only without from_resident; resident links go to the next
            // block. A missing portal extra defaults to push.
            if (intent.getExtras().keySet().contains("deep_link") && !intent.getExtras().keySet().contains("from_resident")) {
                try {
                    Logger.debug("FlashHelper", "parseIntent: " + intent.getExtras().getString("deep_link"));
                    String linkPortal;
                    if (TextUtils.isEmpty(portal)) {
                        linkPortal = "push";
                    } else {
                        linkPortal = portal;
                    }
                    Uri uri = UriUtils.parseUri(intent.getExtras().getString("deep_link"));
                    if (ActivityProvider.openDeepLink(this.intent, uri, linkPortal)) {
                        // Recall opens skip Flash_Open here because the recall branch has already
                        // sent it.
                        if (PushSource.isPushRecall(source)) {
                            this.intent.putExtra("external_source", "push_recall");
                        } else if (TextUtils.equals("fcm", source)) {
                            this.intent.putExtra("external_source", "push");
                        }

                        trackExternalSource(this.intent);
                        if (!PushSource.isPushRecall(source)) {
                            EventTracker.track("Flash_Deep_Link_Open");
                            tracker.track(linkPortal);
                            EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", linkPortal), linkPortal).build());
                        }
                        this.intent.putExtra("enable_ad", false);
                        return this.intent;
                    }
                } catch (Exception ignore) {
                }
            }
            // openDeepLink's result is ignored, so this branch returns even if the link was not
            // handled; an exception while parsing falls through to the share check instead.
            if (intent.getExtras() != null && intent.getExtras().keySet().contains("from_resident")) {
                try {
                    Uri uri = UriUtils.parseUri(intent.getExtras().getString("deep_link"));
                    ActivityProvider.openDeepLink(this.intent, uri, "noti_pin");
                    EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", "noti_pin"), "noti_pin").build());
                    tracker.track("noti_pin");
                    String residentType = intent.getStringExtra("residentType");
                    EventTracker.sendMap("Noti_Pin_Click", new EventBuilder().value(residentType));
                    Logger.debug("FlashHelper", "onCreate: open id stickerId: " + intent.getExtras().getString("stickerId") + " packId " + intent.getExtras().getString("packId") + " type " + residentType);
                    KeyValueStore.getInstance().put("has_click_resident_noti", true);
                    this.intent.putExtra("enable_ad", false);
                    return this.intent;
                } catch (Exception e) {
                    Logger.debug("FlashHelper", "parseIntent: " + e);
                }
            }
            // Only a non-null shared Uri is forwarded; if the key is present but yields null, the
            // target is left as is and no Flash_Open is sent.
            if (intent.getExtras() != null && intent.getExtras().keySet().contains("shareFromOther")) {
                Uri uri = intent.getParcelableExtra("shareFromOther");
                if (uri != null) {
                    this.intent.putExtra("enable_ad", false);
                    this.intent.putExtra("shareFromOther", uri);
                    this.intent.putExtra("external_source", "share_from_other");
                    EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", "Share"), "Share").build());
                    tracker.track("Share");
                }
            } else if (!fromRecall) {
                if (TextUtils.isEmpty(portal)) {
                    portal = "launch";
                }
                EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", portal), portal).build());
                tracker.track(portal);
            }
            return this.intent;
        }
        // Reached only when the incoming intent has no extras at all.
        tracker.track("launch");
        EventTracker.sendMap("Flash_Open", addPushExtras(EventBuilder2.builder().put("portal", "launch"), "launch").build());
        return this.intent;
    }

    String getPushStyle() {
        // -1 marks an absent extra, since stored values are only 0 or 1.
        int isAnim = intent.getIntExtra("push_is_anim", -1);
        if (isAnim == -1) return null;
        if (isAnim == 1) return "anim";
        return "static";
    }

}
