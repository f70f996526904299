/*
 * Turns sticker files into server-side sticker records and keeps per-operation id lists in
 * KeyValueStore. fromWhatsAppFile, syncSticker and fromWhatsAppSticker each work out a file name
 * and sticker id, then hand off to operateSticker. operateSticker updates the local id list and
 * reuses a record StickerApi already has; otherwise it packs the file and uploads a new record,
 * blocking the calling thread on the result. The id lists are stored under the operation key plus
 * "_sticker_ids": isInCategory reads them, and updateStickerIds and addStickerId write them.
 * Download gating and share links go through StickerPacker.
 */
package app.sticker.helper;

import api.sticker.StickerApi;

import app.brand.LocalStickerHelper;
import app.collection.StickerManager;
import core.AppContext;
import app.di.ServiceLocator;
import events.EventBus;
import events.StickerEvent;
import com.bratelio.sticker.utils.FileUtils;
import files.StickerFile;
import app.listener.ListListenerAdapter;
import logging.Logger;
import app.remoteconfig.StickerConfig;
import storage.KeyValueStore;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.BlockingUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public abstract class StickerHelper {
    /**
     * Author fields come from the signed-in user in UserCenter and the source extra is always
     * "self"; a non-empty templateId marks the sticker as a template with flag 3.
     */
    private static OnlineSticker createOnlineSticker(String stickerId, String action, String templateId, boolean isAnim, String portal) {
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId(stickerId);
        sticker.setAuthorName(UserCenter.getInstance().getCurrentUser().getName());
        sticker.setAuthorId(UserCenter.getInstance().getCurrentUser().getId());
        sticker.setAuthorAvatar(UserCenter.getInstance().getPhotoUrl());
        sticker.getExtras().putExtra("source", "self");
        sticker.setPortal(portal);
        sticker.setAnim(isAnim ? 1 : 0);
        if (!StringUtils.isEmpty(templateId)) {
            sticker.setIsTemplate(3);
            sticker.setTemplateId(templateId);
        }
        return sticker;
    }

    public static boolean isLocalSticker(String stickerId) {
        return StickerManager.getInstance().hasSticker(stickerId);
    }

    /**
     * Reads the fixed "archive_sticker_ids" list rather than an operation-derived key.
     */
    public static boolean isArchived(String stickerId) {
        return Arrays.asList(KeyValueStore.getInstance().getStringArray("archive_sticker_ids")).contains(stickerId);
    }

    /**
     * Uses the same key scheme updateStickerIds writes, so an id a repeated LIKE removed no longer
     * matches.
     */
    public static boolean isInCategory(StickerApi.StickerOperation operation, String stickerId) {
        String key = operation.getKey() + "_sticker_ids";
        return Arrays.asList(KeyValueStore.getInstance().getStringArray(key)).contains(stickerId);
    }

    /**
     * Updates the local list before reporting through StickerApi; an action that maps to OTHER is
     * still reported, though updateStickerIds stores nothing for it.
     */
    public static void recordSticker(OnlineSticker sticker, String action) {
        updateStickerIds(sticker.getId(), action);
        StickerApi.recordOperation(sticker, StickerApi.StickerOperation.fromKey(action));
    }

    // Adds the id to the operation's list; a repeated LIKE removes it again.
    private static void updateStickerIds(String stickerId, String action) {
        StickerApi.StickerOperation operation = StickerApi.StickerOperation.fromKey(action);
        if (operation == StickerApi.StickerOperation.OTHER) {
            return;
        }
        String key = operation.getKey() + "_sticker_ids";
        if (Arrays.asList(KeyValueStore.getInstance().getStringArray(key)).contains(stickerId)) {
            if (operation == StickerApi.StickerOperation.LIKE) {
                KeyValueStore.getInstance().removeValue(operation.getKey() + "_sticker_ids", stickerId);
                return;
            }
            return;
        }
        KeyValueStore.getInstance().addValue(operation.getKey() + "_sticker_ids", stickerId);
    }

    /**
     * Returns false without recording anything when StickerPacker.canDownload rejects the sticker;
     * otherwise it records a "download" operation.
     */
    public static boolean downloadSticker(OnlineSticker sticker) {
        if (!StickerPacker.canDownload(sticker)) {
            return false;
        }
        recordSticker(sticker, "download");
        return true;
    }

    /**
     * Returns null if the file is missing, cannot be prepared, or anything throws; the id is the
     * file name without ".webp", so "abc.webp" gives "abc".
     */
    public static OnlineSticker fromWhatsAppFile(String originFilePath, String type, String action) {
        try {
            File file = new File(originFilePath);
            if (!file.exists()) {
                return null;
            }
            String fileName = media.PathUtils.getFileName(originFilePath);
            if (!com.bratelio.sticker.utils.FileUtils.prepareFile(file, fileName)) {
                return null;
            }
            String stickerId = fileName.replace(".webp", "");
            String templateId = null;
            // Only ids containing "sticker_emotion" look up a template id, stored as JSON under
            // "emotion_info_" plus the file name; a missing entry or bad JSON leaves templateId
            // null.
            try {
                if (StringUtils.contains(stickerId, "sticker_emotion")) {
                    String json = KeyValueStore.getInstance().getString("emotion_info_" + fileName);
                    JSONObject jsonObject = new JSONObject(json);
                    templateId = jsonObject.getString("templateId");
                }
            } catch (Throwable ignored) {
            }
            // Passes the bare file name, which operateSticker resolves against the app files
            // directory.
            return operateSticker(fileName, type, stickerId, templateId, null, null, true, action, "whatsapp");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * With needPrepare false the file is neither checked nor prepared, and the bare file name goes
     * straight to operateSticker.
     */
    public static OnlineSticker syncSticker(String originFilePath, String type, String stickerId, String templateId, String title, String tags, boolean isAnim, String action, String portal, boolean needPrepare) {
        try {
            String fileName = media.PathUtils.getFileName(originFilePath);
            Logger.d("StickerHelper", "sync fileName = " + fileName);
            if (needPrepare) {
                File file = new File(originFilePath);
                if (!file.exists()) {
                    return null;
                }
                if (!com.bratelio.sticker.utils.FileUtils.prepareFile(file, fileName)) {
                    return null;
                }
            }
            return operateSticker(fileName, type, stickerId, templateId, title, tags, isAnim, action, portal);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null for an empty path or id, a failed pack, or any throwable; otherwise it returns
     * the record StickerApi already has for the id, or whatever the upload callback stored.
     */
    public static OnlineSticker operateSticker(String filePath, String type, String stickerId, String templateId, String title, String tags, boolean isAnim, String action, String portal) {
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(stickerId)) {
            return null;
        }
        try {
            Logger.d("StickerHelper", "operate sticker id=" + stickerId + "; path=" + filePath);
            // The local id list changes before the network lookup, so it stays updated even if the
            // lookup or upload fails.
            updateStickerIds(stickerId, action);
            OnlineSticker old = StickerApi.fetchStickerInfo(stickerId, portal, 8000L);
            if (old != null) {
                // An "upload" of a sticker the server already has returns that record without
                // recording again; any other action is recorded against it.
                if (StringUtils.equals(action, "upload")) {
                    return old;
                }
                StickerApi.recordOperation(old, StickerApi.StickerOperation.fromKey(action));
                return old;
            }
            // Paths on the sdcard or containing "/data" are used as given; anything else, such as
            // the bare names from fromWhatsAppFile and syncSticker, is taken relative to the app
            // files directory.
            StickerFile stickerFile = UriUtils.isSdcardPath(filePath) || StringUtils.contains(filePath, "/data") ? StickerFile.fromPath(filePath) : StickerFile.from(new File(AppContext.get().getFilesDir(), filePath));
            if (!StickerPacker.packSticker(stickerFile, stickerId)) {
                return null;
            }
            String md5 = AppUtils.md5(stickerFile.getPath());
            // The record's anim flag comes from inspecting the packed file, while the isAnim
            // argument goes to uploadSticker separately.
            OnlineSticker sticker = createOnlineSticker(stickerId, action, templateId, BitmapUtils.isAnimated(stickerFile), portal);
            // A waiter with count 1 turns the callback-based upload into a blocking call that the
            // await below ends.
            final BlockingUtils.CountDownWaiter countDownWaiter = BlockingUtils.createWaiter(1);
            final BlockingUtils.ResultHolder resultHolder = new BlockingUtils.ResultHolder();
            StickerApi.uploadSticker(sticker, type, templateId, title, tags, isAnim, md5, action, new ListListenerAdapter<OnlineSticker>() {
                @Override
                public void onResult(boolean isRefresh, boolean isCache, List<OnlineSticker> list) {
                    // The sync event is posted on every result, empty or not.
                    EventBus.getInstance().post(new StickerEvent(ServiceLocator.get(StickerConfig.class).getSyncUserEventType(), String.valueOf(false)));
                    // An empty list returns without setting the holder or counting down, so the
                    // caller waits out the full timeout below.
                    if (CollectionUtils.isEmpty(list)) {
                        return;
                    }
                    OnlineSticker uploadedSticker = list.get(0);
                    if (uploadedSticker != null && !StringUtils.isEmpty(uploadedSticker.getId())) {
                        LocalStickerHelper.insertStickerUploaded(uploadedSticker.getId());
                    }
                    // Set even when the first element is null; only a non-empty id is also stored
                    // through LocalStickerHelper.
                    resultHolder.set(uploadedSticker);
                    countDownWaiter.countDown();
                }

                @Override
                public void onError(List<OnlineSticker> list, String error) {
                    Logger.d("StickerHelper", error);
                    countDownWaiter.countDown();
                }
            });
            // Block up to 8 seconds for the upload result.
            countDownWaiter.await(8000L);
            return (OnlineSticker) resultHolder.get();
        } catch (Throwable e) {
            Logger.e("StickerHelper", e);
            return null;
        }
    }

    /**
     * Template stickers take their name from the path, others from the internal file name; the id
     * drops ".webp", and operateSticker gets the full path and an empty type.
     */
    public static OnlineSticker fromWhatsAppSticker(WASticker sticker, String action) {
        if (sticker == null) {
            return null;
        }
        String fileName = !StringUtils.isEmpty(sticker.getTemplateId()) ? media.PathUtils.getFileName(sticker.getPath()) : sticker.getInternalFileName();
        String stickerId = StickerFile.fromPath(fileName).getName().replace(".webp", "");
        return operateSticker(sticker.getPath(), "", stickerId, sticker.getTemplateId(), null, null, true, action, "whatsapp");
    }

    /**
     * Returns "" for an empty target; a target containing "http" is sent as a URL, anything else
     * as a sticker id, and a null caption becomes "".
     */
    public static String buildShareLink(String shareTarget, String type, String portal, String caption) {
        if (StringUtils.isEmpty(shareTarget)) {
            return "";
        }
        StickerShareRequest shareRequest = new StickerShareRequest();
        if (StringUtils.contains(shareTarget, "http")) {
            shareRequest.setUrl(shareTarget);
        } else {
            shareRequest.setStickerId(shareTarget);
        }
        shareRequest.setCaption(caption == null ? "" : caption);
        return StickerPacker.buildShareUrl(shareRequest, portal);
    }

    // Toggles the id in the operation's list.
    public static void addStickerId(StickerApi.StickerOperation action, String stickerId) {
        // Unlike updateStickerIds, this toggles for every operation, OTHER included, and reports
        // nothing through StickerApi.
        String key = action.getKey() + "_sticker_ids";
        if (Arrays.asList(KeyValueStore.getInstance().getStringArray(key)).contains(stickerId)) {
            KeyValueStore.getInstance().removeValue(key, stickerId);
        } else {
            KeyValueStore.getInstance().addValue(key, stickerId);
        }
    }
}
