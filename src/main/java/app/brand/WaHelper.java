/*
 * Installs sticker packs either into the in-app keyboard or into WhatsApp, and handles the result,
 * sharing and capability checks around that. On the WhatsApp route, addStickerPackWithOptions
 * checks animation support and which WhatsApp variants are enabled, repairs the tray image, stores
 * the pack id under "activing_pack_id" in AppContext and starts the enable intent with request
 * code 200. The host activity must pass its result to handleInstallResult, which reads that same
 * id back to mark the pack active or record the failure. AppContext also caches several yes/no
 * checks under their own keys, so repeated calls skip the work until a forced recheck.
 */
package app.brand;

import api.sticker.PackApi;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.diversion.StoreNavigator;
import app.remoteconfig.StickerConfig;
import activation.ActivationReporter;
import app.sticker.maker.PackRepository;

import flags.FeatureFlags;
import core.AppContext;
import storage.KeyValueStore;
import app.di.ServiceLocator;
import logging.Logger;

import events.EventBuilder;
import event.EventBuilder2.ParamsBuilder;

import status.PackStatusNotifier;
import ui.DeleteDialog;
import events.EventBus;
import events.StickerEvent;
import com.bratelio.sticker.base.PlatformBaseActivity.MessageDialogFragment;

import superman.config.SuperManRemoteConfig;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.PackageUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;

public abstract class WaHelper {
    /**
     * Checked in this order by supportsAnimatedStickers, where the first package with a high
     * enough version decides.
     */
    private static final List WHATSAPP_PACKAGES = Arrays.asList("com.whatsapp", "com.gbwhatsapp", "com.whatsapp.w4b");

    /**
     * Passes skipEnableCheck as false, so the keyboard route is taken whenever its feature flag is
     * on.
     */
    public static boolean addStickerPack(FragmentActivity activity, StickerPack stickerPack, String portal) {
        return addStickerPackWithOptions(activity, stickerPack, portal, false);
    }

    /**
     * Returns true when the keyboard install finished or a WhatsApp enable activity was started,
     * and false when the user was stopped by a dialog, a toast or an exception.
     */
    public static boolean addStickerPackWithOptions(FragmentActivity activity, StickerPack stickerPack, String portal, boolean skipEnableCheck) {
        // The keyboard route completes activation at once, with the same steps handleInstallResult
        // runs for a success result, instead of waiting for an activity result.
        if (FeatureFlags.isKeyboardInstallEnabled() && !skipEnableCheck) {
            KeyboardPackProvider.addPackToKeyboard(activity, stickerPack, portal);
            ActivationReporter.report(3000);
            // Without a String pack id left from an earlier WhatsApp attempt, only the keyboard
            // add and the report happen.
            if (!(AppContext.get("activing_pack_id") instanceof String)) {
                return true;
            }
            String activingPackId = String.valueOf(AppContext.get("activing_pack_id"));
            // Ids beginning with "box" also post an "Ok" StickerEvent carrying the config's last
            // pack id.
            if (StringUtils.startsWith(activingPackId, "box")) {
                EventBus.getInstance().post(new StickerEvent(ServiceLocator.get(StickerConfig.class).getLastPackId(), "Ok"));
            }
            PackRepository.markActivated(activingPackId);
            ServiceLocator.get(StickerConfig.class).onPackActivated(activity, activity.getSupportFragmentManager(), activingPackId);
            KeyValueStore.getInstance().put("pack_activated_once", true);
            ThreadUtils.runOnBackground(() -> PackApi.operatePack(activingPackId, PackApi.PackOperation.ACTIVE));
            logInstallEvent(activity, activingPackId, "Succ");
            PackStatusNotifier.notifyStatus(activity, activingPackId, null);
            return true;
        }
        try {
            Logger.info("WAHelper", "addStickerPackToWA: " + stickerPack.toString());
            // An animated pack is blocked only when config disables animated stickers and a
            // WhatsApp package is found; the user then gets the update dialog. If none of the
            // three variants is enabled, the user instead gets the toast below.
            if (stickerPack.isAnimatedStickerPack() && !ServiceLocator.get(StickerConfig.class).isAnimatedStickerEnabled() && !StringUtils.isEmpty(PackageUtils.getWhatsAppPackage(activity))) {
                showWaVersionDialog(activity);
                return false;
            } else if (!WhitelistCheck.isWhatsAppEnabled(activity.getPackageManager())
                    && !WhitelistCheck.isWhatsAppBusinessEnabled(activity.getPackageManager())
                    && !WhitelistCheck.isGbWhatsAppEnabled(activity.getPackageManager())) {
                ToastUtils.showToast(activity, R.string.g);
                return false;
            } else {
                // The tray image is checked before the intent goes out, and may be regenerated.
                ensureTrayImage(stickerPack);
                String identifier = stickerPack.getIdentifier();
                // Stored before the intent starts so handleInstallResult can tell which pack the
                // result belongs to.
                AppContext.put("activing_pack_id", identifier);
                boolean isWhitelistedInWhatsApp = WhitelistCheck.isWhitelistedInWhatsApp(activity, identifier);
                boolean isWhitelistedInWhatsAppBusiness = WhitelistCheck.isWhitelistedInWhatsAppBusiness(activity, identifier);
                boolean isWhitelistedInGbWhatsApp = WhitelistCheck.isWhitelistedInGbWhatsApp(activity, identifier);
                // If neither WhatsApp nor WhatsApp Business has the pack, the chooser lets the
                // user pick the app, whatever the GB state.
                if (!isWhitelistedInWhatsApp && !isWhitelistedInWhatsAppBusiness) {
                    return launchChooserInstall(activity, identifier, stickerPack.getName(), portal);
                }
                // Example: a pack whitelisted only in WhatsApp Business reaches this line, and
                // launchWaInstall is given the WhatsApp package name.
                if (!isWhitelistedInWhatsApp) {
                    return launchWaInstall(activity, identifier, stickerPack.getName(), WhitelistCheck.WHATSAPP_PACKAGE, portal);
                }
                if (!isWhitelistedInWhatsAppBusiness) {
                    return launchWaInstall(activity, identifier, stickerPack.getName(), WhitelistCheck.WHATSAPP_BUSINESS_PACKAGE, portal);
                }
                if (!isWhitelistedInGbWhatsApp) {
                    return launchWaInstall(activity, identifier, stickerPack.getName(), WhitelistCheck.GBWHATSAPP_PACKAGE, portal);
                }
                // Reached when the pack is already whitelisted in all three apps, so no intent is
                // started.
                ToastUtils.showToast(activity, R.string.g);
                return false;
            }
        } catch (Exception e) {
            // Any exception from the checks, the tray repair or the launch ends in a log entry,
            // the toast and false.
            Logger.logError("WAHelper", "error adding sticker pack to WhatsApp", e);
            ToastUtils.showToast(activity, R.string.g);
            return false;
        }
    }

    /**
     * Keeps the current tray file only if it exists in the app files directory, is at most 51200
     * bytes and is exactly 96×96. For example, a 40 000-byte 96×96 file is kept, while a 60
     * 000-byte file or a 128×128 one is regenerated. An empty name or any error while reading also
     * leads to regeneration. Regeneration uses the first sticker, so the pack must have at least
     * one sticker.
     */
    private static void ensureTrayImage(StickerPack pack) {
        try {
            if (!StringUtils.isEmpty(pack.getTrayImageFile())) {
                File trayFile = new File(AppContext.getContext().getFilesDir().getAbsolutePath(), pack.getTrayImageFile());
                if (trayFile.exists() && trayFile.length() <= 51200L) {
                    Pair<Integer, Integer> imageSize = BitmapUtils.getImageSize(trayFile.getAbsolutePath());
                    if (imageSize.first.intValue() == 96
                            && imageSize.second.intValue() == 96) {
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // fall back to regenerating the tray image below
        }
        pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(pack.getStickers().get(0).getImageFileName()));
        // Stores the pack again so the new tray file name is saved with it.
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
    }

    /**
     * Only ids beginning with "box_separate" count as "Box"; other "box" ids are logged as "Pack".
     * For example, "box_separate_7" with "Succ" sends "Install_Box_Succ" and then "Install_Succ"
     * with content type "sticker".
     */
    private static void logInstallEvent(Activity activity, String packId, String result) {
        String kind;
        if (StringUtils.startsWith(packId, "box_separate")) {
            kind = "Box";
        } else {
            kind = "Pack";
        }
        EventTracker.track("Install_" + kind + "_" + result);
        if (result.equals("Succ")) {
            EventTracker.sendMap(
                    "Install_Succ",
                    new EventBuilder().setContentType(kind.equals("Box") ? "sticker" : "pack"));
        }
    }

    /**
     * Sends one event, with its portal value, for each installed package in the config map, then
     * one event with the installed total. A Throwable stops the loop quietly, and any events
     * already sent stay sent.
     */
    public static void logExistingPacks() {
        try {
            Map<String, String> packages = ServiceLocator.get(StickerConfig.class).getPackageIdMap();
            int installedCount = 0;
            for (Map.Entry<String, String> entry : packages.entrySet()) {
                if (PackageUtils.isPackageInstalled(AppContext.getContext(), entry.getKey())) {
                    installedCount++;
                    EventTracker.sendDuration("Install_Exist_Pkg", EventParams.ofPortal(entry.getValue()), Long.MAX_VALUE);
                }
            }
            EventTracker.sendDuration("Install_Exist_App", EventParams.ofParam("count", String.valueOf(installedCount)), Long.MAX_VALUE);
        } catch (Throwable e) {
            // reporting is best effort
        }
    }

    /**
     * Builds the enable intent with no target package, for use in a chooser, and stores the pack
     * id as pending.
     */
    private static Intent createEnableIntent(String packId, String packName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        AppContext.put("activing_pack_id", packId);
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraPackIdKey(), packId);
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraAuthorityKey(), ServiceLocator.get(StickerConfig.class).getAuthority());
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraPackNameKey(), packName);
        return intent;
    }

    /**
     * A stored status of 0 means unset. The default is then true only when config supports the
     * feature and none of the three WhatsApp variants is enabled. Status 1 means true, and any
     * other value means false. The result is cached under "wa_to_download_enable".
     */
    private static boolean resolveWaToDownloadEnabled() {
        int intValue = KeyValueStore.getInstance().getInt("super_man:wa_to_download_enable_status", 0);
        if (intValue == 0) {
            boolean defaultEnabled = ServiceLocator.get(StickerConfig.class).isWaToDownloadSupported()
                    && !WhitelistCheck.isWhatsAppEnabled(AppContext.getContext().getPackageManager())
                    && !WhitelistCheck.isWhatsAppBusinessEnabled(AppContext.getContext().getPackageManager())
                    && !WhitelistCheck.isGbWhatsAppEnabled(AppContext.getContext().getPackageManager());
            AppContext.put("wa_to_download_enable", defaultEnabled);
            return defaultEnabled;
        }
        AppContext.put("wa_to_download_enable", intValue == 1);
        return intValue == 1;
    }

    /**
     * When SuperMan remote config is enabled and sets the debug key, that value wins. Without a
     * refresh, a cached Boolean is returned; otherwise the first call returns false and resolves
     * in the background, so later calls see the real value. forceRefresh resolves on the calling
     * thread.
     */
    public static boolean isWaToDownloadEnabled(Boolean forceRefresh) {
        if (SuperManRemoteConfig.INSTANCE.isEnabled()) {
            Boolean booleanOrNull = SuperManRemoteConfig.getBooleanOrNull("debug_wa_to_download");
            if (booleanOrNull != null) {
                return booleanOrNull;
            }
        }
        Object cached = AppContext.get("wa_to_download_enable");
        if (!forceRefresh) {
            if (cached instanceof Boolean) {
                return ((Boolean) cached).booleanValue();
            }
            ThreadUtils.runOnBackground(() -> resolveWaToDownloadEnabled());
            return false;
        }
        return resolveWaToDownloadEnabled();
    }

    /**
     * Opens the URL with a view intent; a bad URL or a missing handler is logged, not thrown.
     */
    public static void joinWhatsAppGroup(Context context, String url) {
        try {
            Logger.info("WAHelper", "joinWhatAppGroup: " + url);
            Intent intent = new Intent("android.intent.action.VIEW", UriUtils.parseUri(url));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("WAHelper", e);
        }
    }

    /**
     * Uses request code 200, the only code handleInstallResult acts on. If no app can handle the
     * intent, a failure event is sent with the toast, and false is returned.
     */
    private static boolean launchChooserInstall(FragmentActivity activity, String packId, String packName, String portal) {
        Intent intent = createEnableIntent(packId, packName);
        try {
            AppContext.put("activing_pack_id", packId);
            EventTracker.sendMap("Install_Start", ParamsBuilder.create().put("portal", portal).build());
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.a)), 200);
            return true;
        } catch (ActivityNotFoundException e) {
            EventTracker.sendMap("Install_Failed", ParamsBuilder.create().put("reason", "WA uninstalled").build());
            ToastUtils.showToast(activity, R.string.g);
            return false;
        }
    }

    /**
     * Builds the same action and extras as createEnableIntent. Unlike the chooser path, a missing
     * handler sends the failure event without showing a toast.
     */
    private static boolean launchWaInstall(FragmentActivity activity, String packId, String packName, String packageName, String portal) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraPackIdKey(), packId);
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraAuthorityKey(),
                ServiceLocator.get(StickerConfig.class).getAuthority());
        intent.putExtra(ServiceLocator.get(StickerConfig.class).getExtraPackNameKey(), packName);
        try {
            AppContext.put("activing_pack_id", packId);
            EventTracker.sendMap("Install_Start", ParamsBuilder.create().put("portal", portal).build());
            activity.startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException e) {
            EventTracker.sendMap("Install_Failed", ParamsBuilder.create().put("reason", "WA uninstalled").build());
            return false;
        }
    }

    /**
     * Any other request code is ignored. Every code-200 result clears the config's pending install
     * first.
     */
    public static void handleInstallResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            ServiceLocator.get(StickerConfig.class).clearPendingInstall();
            // Result 0 is treated as cancellation or validation failure, and -1 as success. Any
            // other code only clears the pending install.
            if (resultCode == 0) {
                String resultLabel = "Cancel";
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        if (ServiceLocator.get(StickerConfig.class).shouldShowValidationError()) {
                            MessageDialogFragment.newInstance(R.string.c0, validationError).show(activity.getSupportFragmentManager(), "validation error");
                        }
                        Logger.debug("WAHelper", "Validation failed:" + validationError);
                        if (AppContext.get("activing_pack_id") instanceof String) {
                            String failedPackId = (String) AppContext.get("activing_pack_id");
                            // An empty pending id returns here, before any event or report is
                            // sent.
                            if (StringUtils.isEmpty(failedPackId)) {
                                return;
                            }
                            PackStatusNotifier.notifyStatus(activity, failedPackId, validationError);
                            // Pack ids not beginning with "box_separate" are added once to the
                            // shared "pack_add_damage_ids" list.
                            if (!StringUtils.startsWith(failedPackId, "box_separate") && !Arrays.asList(KeyValueStore.getInstance().getStringArray("pack_add_damage_ids")).contains(failedPackId)) {
                                KeyValueStore.getInstance().addToArray("pack_add_damage_ids", failedPackId);
                            }
                            // The pack id itself is used as an array key. The first stored entry
                            // found in the error text is removed; for example, the error "tray too
                            // large" with entries ["tray", "size"] removes only "tray".
                            String[] damageIds = KeyValueStore.getInstance().getStringArray(failedPackId);
                            for (String damageId : damageIds) {
                                if (StringUtils.containsAny(validationError, damageId)) {
                                    KeyValueStore.getInstance().removeFromArray(failedPackId, damageId);
                                    break;
                                }
                            }
                        }
                    }
                    // With result data present, the label is "Failed" when an error came back and
                    // stays "Cancel" otherwise.
                    if (validationError != null) {
                        resultLabel = "Failed";
                    }
                    if (AppContext.get("activing_pack_id") instanceof String) {
                        logInstallEvent(activity, (String) AppContext.get("activing_pack_id"), resultLabel);
                        if (StringUtils.startsWith((String) AppContext.get("activing_pack_id"), "box")) {
                            EventBus.getInstance().post(new StickerEvent(ServiceLocator.get(StickerConfig.class).getLastPackId(), resultLabel));
                        }
                    }
                    EventTracker.sendMap("Install_" + resultLabel, ParamsBuilder.create().put("reason", "Validation failed:" + validationError).build());
                    // Any result carrying data reports 3002; a cancel without data reports 3001,
                    // and success reports 3000.
                    ActivationReporter.report(3002);
                    return;
                }
                EventTracker.track("Install_Cancel");
                if (AppContext.get("activing_pack_id") instanceof String) {
                    logInstallEvent(activity, (String) AppContext.get("activing_pack_id"), "Cancel");
                    if (StringUtils.startsWith((String) AppContext.get("activing_pack_id"), "box")) {
                        EventBus.getInstance().post(new StickerEvent(ServiceLocator.get(StickerConfig.class).getLastPackId(), "Cancel"));
                    }
                }
                ActivationReporter.report(3001);
            } else if (resultCode == -1) {
                ActivationReporter.report(3000);
                if (AppContext.get("activing_pack_id") instanceof String) {
                    String activingPackId = String.valueOf(AppContext.get("activing_pack_id"));
                    if (StringUtils.startsWith(activingPackId, "box")) {
                        EventBus.getInstance().post(new StickerEvent(ServiceLocator.get(StickerConfig.class).getLastPackId(), "Ok"));
                    }
                    PackRepository.markActivated(activingPackId);
                    ServiceLocator.get(StickerConfig.class).onPackActivated(activity, activity.getSupportFragmentManager(), activingPackId);
                    KeyValueStore.getInstance().put("pack_activated_once", true);
                    ThreadUtils.runOnBackground(() -> PackApi.operatePack(activingPackId, PackApi.PackOperation.ACTIVE));
                    logInstallEvent(activity, activingPackId, "Succ");
                    PackStatusNotifier.notifyStatus(activity, activingPackId, null);
                }
            }
        }
    }

    /**
     * Tests whether the WhatsApp stickers folder exists under external storage "Android/media".
     * Any error counts as absent, and both outcomes are cached under "private_storage_way".
     */
    public static boolean usesPrivateStorage(boolean forceCheck) {
        if (!forceCheck && AppContext.get("private_storage_way") instanceof Boolean) {
            return ((Boolean) AppContext.get("private_storage_way")).booleanValue();
        }
        try {
            File stickerFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers");
            if (stickerFolder.exists()) {
                AppContext.put("private_storage_way", true);
                return true;
            }
        } catch (Throwable e) {
            // treat as not available
        }
        AppContext.put("private_storage_way", false);
        return false;
    }

    /** Tells the user a sticker could not be shared: the message, or a general one without it. */
    public static void onShareFailed(Context context, String message) {
        ToastUtils.show(context, message != null ? message : "Share failed, please try again");
    }

    /**
     * Passes no pair, so the share event has no parameters.
     */
    public static void shareWhatsAppLink(Context context, String link) {
        shareWhatsAppLinkWithPair(context, link, null);
    }

    /**
     * A null or empty link falls back to the config share link. The send intent is limited to the
     * com.whatsapp package, wrapped in a chooser and started from the application context. The
     * pair's values are cast to String after the activity starts, so a non-String value skips the
     * share event without undoing the share.
     */
    public static void shareWhatsAppLinkWithPair(Context context, String link, Pair pair) {
        try {
            if (StringUtils.isEmpty(link)) {
                link = ServiceLocator.get(StickerConfig.class).getShareLink();
            }
            Logger.info("WAHelper", "sendWhatAppLink: " + link);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra("android.intent.extra.TEXT", "Tap to download stickers\n" + link);
            Intent chooser = Intent.createChooser(intent, "Share with");
            chooser.addFlags(268435456);
            context.getApplicationContext().startActivity(chooser);
            HashMap map = new HashMap();
            if (pair != null) {
                map.put("content_type", (String) pair.first);
                map.put("item_id", (String) pair.second);
            }
            EventTracker.sendMap("share", map);
        } catch (Exception e) {
            Logger.logException("WAHelper", e);
        }
    }

    /**
     * Does nothing for a destroyed activity. The dialog cannot be dismissed by back or an outside
     * tap, so one of its two buttons must be tapped, and the positive button opens the store page
     * for the detected WhatsApp package.
     */
    private static void showWaVersionDialog(FragmentActivity activity) {
        if (ViewUtils.isContextDestroyed(activity)) {
            return;
        }
        EventTracker.track("Main_WAVersion_Dlg");
        DeleteDialog deleteDialog = new DeleteDialog(activity);
        deleteDialog.setTitle(activity.getString(R.string.c));
        deleteDialog.setMessage(activity.getString(R.string.b));
        deleteDialog.setCancelable(false);
        deleteDialog.setNegativeButton(view -> {
            deleteDialog.dismiss();
            EventTracker.track("Main_WAVersion_Dlg_Cancel");
        });
        deleteDialog.setPositiveButton(view -> {
            deleteDialog.dismiss();
            EventTracker.track("Main_WAVersion_Dlg_Submit");
            StoreNavigator.openMarket(activity, PackageUtils.getWhatsAppPackage(activity));
        });
        deleteDialog.show();
    }

    /**
     * Returns true when any listed package reports a version code of at least 210319000, skipping
     * packages with no version. Errors count as unsupported, and both outcomes are cached under
     * "support_anim".
     */
    public static boolean supportsAnimatedStickers(boolean forceCheck) {
        if (!forceCheck && AppContext.get("support_anim") instanceof Boolean) {
            return ((Boolean) AppContext.get("support_anim")).booleanValue();
        }
        try {
            for (String packageName : (List<String>) WHATSAPP_PACKAGES) {
                Integer versionCode = PackageUtils.getVersionCode(AppContext.getContext(), packageName);
                if (!StringUtils.isNull(versionCode) && versionCode.intValue() >= 210319000) {
                    AppContext.put("support_anim", true);
                    return true;
                }
            }
        } catch (Throwable e) {
            // treat as unsupported
        }
        AppContext.put("support_anim", false);
        return false;
    }
}
