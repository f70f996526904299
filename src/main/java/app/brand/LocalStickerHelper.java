/*
 * Keeps the app's record of stickers the user made or saved, mostly in a key-value store under
 * fixed keys, plus a row per created sticker in LocalPackDao and image files in internal storage.
 * The save methods write a JSON blob under "info_" plus the sticker name, then pass the name to
 * updateLocalStickerOrder, which keeps the ordered "LocalStickerKey" array. deleteLocalSticker
 * clears those keys and the DAO row again. Reported sticker ids live in two store sets and are
 * mirrored to a hidden file under stickerRootDir. Reading and writing that file are
 * class-synchronized and run on background threads.
 */
package app.brand;

import core.AppContext;
import storage.KeyValueStore;
import logging.Logger;
import files.FileAccess;
import files.StickerFile;
import flags.FeatureFlags;
import app.di.ServiceLocator;
import app.remoteconfig.StickerConfig;
import app.sticker.loader.LocalPackDao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageEncoder;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalStickerHelper {

    /**
     * The first of the app's external files directories, with a fixed subfolder appended. It is
     * computed once when the class loads and fails then if the context or the directory array is
     * unavailable.
     */
    static final String stickerRootDir = ContextCompat.getExternalFilesDirs(AppContext.get(), null)[0].getAbsolutePath() + File.separator + "dratetia";
    /**
     * A dot-prefixed file inside stickerRootDir that holds a copy of the "ReportStickers" value.
     * uploadReportFile writes it and loadReportFromFile reads it back.
     */
    private static final String reportFilePath = stickerRootDir + File.separator + ".report";

    /**
     * The same key is also written out as a literal in deleteLocalSticker, so renaming it here
     * alone would leave deleted stickers in this set.
     */
    private static final String SET_DOWNLOADED = "OnlineStickersDownloaded";
    private static final String STICKER_UPLOADED = "StickerUploaded";

    public static void addSyncDownloadSticker(String uri) {
        KeyValueStore.getInstance().addToSet(SET_DOWNLOADED, uri);
    }

    public static void insertStickerUploaded(String stickerId) {
        KeyValueStore.getInstance().addToSet(STICKER_UPLOADED, stickerId);
    }

    /**
     * The id goes into both the legacy and the current report sets, which getReportedStickerIds
     * merges. The file mirror is then rewritten off the calling thread.
     */
    public static void addStickersToReport(String stickerStr) {
        if (StringUtils.isEmpty(stickerStr)) {
            return;
        }
        KeyValueStore.getInstance().addToSet("ReportStickers", stickerStr);
        KeyValueStore.getInstance().addToSet("report_sticker_ids", stickerStr);
        ThreadUtils.runInBackground(LocalStickerHelper::uploadReportFile);
    }

    /**
     * The "info_" copy is stored before "templateId" is added, so only the "emotion_info_" copy
     * carries the package id. The name is added to the local list even when building the JSON
     * throws.
     */
    public static void insertEmotionSticker(String name, String text, String emotion, String pkgId) {
        try {
            JSONObject object = new JSONObject();
            object.put("text", text);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(text);
            object.put("tags", jsonArray);
            object.put("emotion", emotion);

            Logger.debug("LocalStickerHelper", "sticker info = " + object.toString());

            KeyValueStore.getInstance().putString("info_" + name, object.toString());
            if (!StringUtils.isEmpty(pkgId)) {
                object.put("templateId", pkgId);
            }
            KeyValueStore.getInstance().putString("emotion_info_" + name, object.toString());
            recordCreatedSticker(name, "emotion", pkgId, null, null);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addToLocalStickers(name);
    }

    /**
     * Synchronized on the class together with loadReportFromFile, so the file is never read while
     * it is being deleted and rewritten. Any failure is swallowed, and the file may then stay
     * missing until the next report.
     */
    private static synchronized void uploadReportFile() {
        try {
            String stickers = KeyValueStore.getInstance().getString("ReportStickers");
            FileAccess.delete(StickerFile.of(reportFilePath));
            FileAccess.writeString(stickers, StickerFile.of(reportFilePath));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores a placeholder info blob so the name has an "info_" entry, then lists it locally.
     */
    public static void saveEmptyStickerInfo(String name) {
        try {
            JSONObject object = new JSONObject();
            object.put("info", "");

            Logger.debug("LocalStickerHelper", "sticker info = " + object.toString());

            KeyValueStore.getInstance().putString("info_" + name, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addToLocalStickers(name);
    }

    /**
     * Unlike the other save methods, this one does not add the name to the local list or to the
     * DAO. Callers must do that themselves if the sticker should show up.
     */
    public static void saveTwoLineTextInfo(String name, String text1, String text2) {
        try {
            JSONObject object = new JSONObject();
            object.put("text1", text1);
            object.put("text2", text2);

            Logger.debug("LocalStickerHelper", "sticker info = " + object.toString());

            KeyValueStore.getInstance().putString("info_" + name, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
    }

    /**
     * Appends the name to the end of the list, or moves it there if it is already present.
     */
    public static void addToLocalStickers(String stickerName) {
        updateLocalStickerOrder(stickerName, false, false);
    }

    /**
     * The name is first removed, so it never appears twice, then put back. Either flag set puts it
     * at the front, and both false appends it. Example: with [a, b, c] and name b, append gives
     * [a, c, b] and front gives [b, a, c]. A name not yet listed is simply added.
     */
    public static void updateLocalStickerOrder(String name, boolean includeRemove, boolean updateOnly) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, KeyValueStore.getInstance().getStringArray("LocalStickerKey"));
        list.remove(name);
        if (updateOnly) {
            list.add(0, name);
        } else {
            if (includeRemove) {
                list.add(0, name);
            } else {
                list.add(name);
            }
        }
        KeyValueStore.getInstance().putStringArray("LocalStickerKey",list.toArray());
    }

    public static void saveTextStickerInfo(String name, String text, String bgUrl) {
        try {
            JSONObject object = new JSONObject();
            object.put("text", text);

            Logger.debug("LocalStickerHelper", "sticker info = " + object.toString());

            KeyValueStore.getInstance().putString("info_" + name, object.toString());
            // The raw text goes under a separate ":input_text" key only when it is non-empty.
            // bgUrl is not stored.
            if (!TextUtils.isEmpty(text)) {
                KeyValueStore.getInstance().putString("info_" + name + ":input_text", text);
            }
            recordCreatedSticker(name, "text", null, null, null);
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addToLocalStickers(name);
    }

    /**
     * waStickerId is stored as the "md5" field, and the source path as "wa_path".
     */
    public static void saveWaStickerInfo(String fileName, String waStickerId, String waPath) {
        try {
            JSONObject object = new JSONObject();
            object.put("wa_path", waPath);
            object.put("md5", waStickerId);

            Logger.debug("LocalStickerHelper", "sticker info = " + object.toString());

            KeyValueStore.getInstance().putString("info_" + fileName, object.toString());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        }
        addToLocalStickers(fileName);
    }

    /**
     * Keeps any existing info fields and replaces only "tags". If the stored blob is missing or is
     * not valid JSON, it starts from an empty object, which drops the old fields.
     */
    public static void addTagsToSticker(String name, ArrayList<String> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        String tagStr = KeyValueStore.getInstance().getString("info_" + name);
        JSONObject object;
        if (!TextUtils.isEmpty(tagStr)) {
            try {
                object = new JSONObject(tagStr);
            } catch (JSONException e) {
                object = new JSONObject();
            }
        } else {
            object = new JSONObject();
        }
        if (tags != null) {
            JSONArray jsonArray = new JSONArray();
            for (String s : tags) {
                jsonArray.put(s);
            }
            try {
                object.put("tags", jsonArray);
            } catch (JSONException ignored) {
            }
        }
        KeyValueStore.getInstance().putString("info_" + name, object.toString());
    }


    /**
     * The DAO key is the file name with ".webp" removed, so "abc.webp" becomes "abc". This matches
     * the key that deleteLocalSticker removes.
     */
    public static void recordCreatedSticker(String fileName, String type, String origin, String template, String modelId) {
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        Logger.debug("LocalStickerHelper", "recordCreateSticker: " + fileName);
        String md5 = fileName.replace(".webp", "");
        boolean isAnime = false;
        // The animation check reads the file from internal files storage. If the file is missing
        // or unreadable it counts as static, which is stored as 0.
        try {
            isAnime = BitmapUtils.isAnimated(new File(AppContext.get().getFilesDir(), fileName).getAbsolutePath());
        } catch (Exception ignore) {
        }
        // Created and updated times get the same current timestamp.
        MineLocalSticker sticker = new MineLocalSticker(md5, fileName, isAnime ? 1 : 0, type, origin, template, modelId, System.currentTimeMillis(), System.currentTimeMillis());
        LocalPackDao.insert(sticker);
    }

    public static void clearNewStickerMarks() {
        KeyValueStore.getInstance().remove("NewStickerKey");
        KeyValueStore.getInstance().remove("new_gallery_sticker");
    }

    /**
     * Returns false only if an exception or error is thrown. The bitmap and streams are released
     * in finally on both paths.
     */
    public static boolean saveStickerFromPath(String localPath, String id, boolean saveToLocal) {
        FileInputStream fis = null;
        Bitmap tmpBmp = null;
        ByteArrayOutputStream bos = null;
        try {
            // The output name comes from id alone, so saving the same id twice keeps the first
            // file and skips re-encoding. The info entry is still rewritten when saveToLocal is
            // true.
            String fileName = "sticker_wa_" + id + ".webp";

            // Animated files are re-encoded from their raw bytes, static images are decoded and compressed
            if (!FileUtils.exists(fileName)) {
                if (BitmapUtils.isAnimated(localPath)) {
                    File file = new File(localPath);
                    fis = new FileInputStream(file);
                    byte[] data = new byte[fis.available()];
                    fis.read(data);
                    FileUtils.writeBytes(fileName, ImageEncoder.encode(AppContext.get().getCacheDir().getAbsolutePath(), data));
                } else {
                    // A static image is decoded, passed through normalize, compressed at quality
                    // 100, and written under the same name.
                    tmpBmp = BitmapFactory.decodeFile(localPath);
                    tmpBmp = BitmapUtils.normalize(tmpBmp);
                    bos = new ByteArrayOutputStream();
                    BitmapUtils.compress(tmpBmp, bos, 100.0F);
                    FileUtils.writeBytes(fileName, bos.toByteArray());
                }
            }
            if (saveToLocal) {
                saveWaStickerInfo(fileName, id, localPath);
            }
        } catch (Throwable tr) {
            Logger.error("LocalStickerHelper", tr);
            return false;
        } finally {
            AppUtils.closeQuietly(bos);
            AppUtils.closeQuietly(fis);
            BitmapUtils.recycle(tmpBmp);
        }
        return true;
    }


    /**
     * Besides the listed name, it removes a value stored under the name itself and also the key
     * that value points to. It then clears the per-name prefixed keys and usage and download sets,
     * and finally deletes the DAO row keyed by the name without ".webp".
     */
    public static void deleteLocalSticker(String name) {
        List<String> stickers = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("LocalStickerKey")));
        stickers.remove(name);
        String oriUrl = KeyValueStore.getInstance().getString(name);
        if (!TextUtils.isEmpty(oriUrl)) {
            KeyValueStore.getInstance().remove(oriUrl);
        }
        KeyValueStore.getInstance().remove(name);
        KeyValueStore.getInstance().remove("page_url_" + name);
        KeyValueStore.getInstance().remove("keyword_" + name);
        KeyValueStore.getInstance().remove("info_" + name);
        KeyValueStore.getInstance().putStringArray("LocalStickerKey",stickers.toArray());
        KeyValueStore.getInstance().remove("used_" + name);
        KeyValueStore.getInstance().removeFromSet("used_stickers", name);
        KeyValueStore.getInstance().removeFromSet("OnlineStickersDownloaded", name);
        removeOnlineDiyDownloaded(name);

        KeyValueStore.getInstance().removeFromSet("CreateStickerKey", name);
        LocalPackDao.delete(name.replace(".webp", ""));
    }

    /**
     * Empty or null urls are ignored, and store errors are swallowed, so callers get no feedback.
     */
    public static void removeOnlineDiyDownloaded(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                KeyValueStore.getInstance().removeFromSet("OnlineDIYDownloaded",url);
                KeyValueStore.getInstance().remove("online_info_" + url);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * This only removes the name from the emotion set. The info keys and local list entry remain
     * until deleteLocalSticker runs.
     */
    public static void deleteEmotionSticker(String name) {
        Logger.debug("LocalStickerHelper", "deleteEmotionSticker: " + name);
        KeyValueStore.getInstance().removeFromSet("EmotionStickerKey", name);
    }

    public static void deleteTextSticker(String name) {
        Logger.debug("LocalStickerHelper", "deleteTextSticker: " + name);
        KeyValueStore.getInstance().removeFromSet( "TextStickerKey",name);
    }

    /**
     * Reads the named file from internal storage, scales it to 96 by 96, and writes a PNG at
     * quality 100 under the same name with ".webp" replaced by ".png". The returned string is that
     * new name.
     */
    public static String convertWebpToPng(String webpName) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        Bitmap tmpBmp = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = AppContext.get().openFileInput(webpName);
            tmpBmp = BitmapFactory.decodeStream(fis);
            tmpBmp = BitmapUtils.resize(tmpBmp, 96, 96);
            bos = new ByteArrayOutputStream();
            tmpBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            webpName = webpName.replace(".webp", ".png");
            fos = AppContext.get().openFileOutput(webpName, 0);
            fos.write(bos.toByteArray());
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
        } finally {
            AppUtils.closeQuietly(fis);
            BitmapUtils.recycle(tmpBmp);
            AppUtils.closeQuietly(bos);
            AppUtils.closeQuietly(fos);
        }
        return webpName;
    }

    /**
     * Only names with the emotion prefix are looked up. The emotion field is read from the
     * "emotion_info_" blob that insertEmotionSticker wrote. Each of four emotion names maps to a
     * fixed character, and any other value, a missing field or bad JSON returns null.
     */
    public static String getEmotionEmoji(String name) {
        if (!StringUtils.startsWith(name, "sticker_emotion_")) {
            return null;
        }
        String emotionInfo = KeyValueStore.getInstance().getString("emotion_info_" + name);
        if (!StringUtils.isEmpty(emotionInfo)) {
            try {
                JSONObject object = new JSONObject(emotionInfo);
                if (object.has("emotion")) {
                    String emotion = object.getString("emotion");
                    switch (emotion) {
                        case "happy":
                            return "\uD83D\uDE00";
                        case "sad":
                            return "\u2639";
                        case "love":
                            return "\u2764";
                        case "angry":
                            return "\uD83D\uDCA2";
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static String[] getNewStickerArray() {
        List<String> stringList = getNewStickers();
        if (stringList.isEmpty()) {
            return new String[0];
        }
        return stringList.toArray(new String[0]);
    }

    public static List<String> getNewStickers() {
        return getRecentNewStickers(30);
    }

    /**
     * Values below 1 are raised to 1, so 0 loads one entry. The stored array is reversed before it
     * is cut. With 50 stored names and maxLoad 30, the last 30 stored names come back, last one
     * first. The returned list may be a subList view of the reversed copy.
     */
    public static List<String> getRecentNewStickers(int maxLoad) {
        if (maxLoad < 1) {
            maxLoad = 1;
        }
        List<String> stickers = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("NewStickerKey")));
        Collections.reverse(stickers);
        if (stickers.size() > maxLoad) {
            return stickers.subList(0, maxLoad);
        }
        return stickers;
    }

    /**
     * The count is taken after default stickers are excluded. Example: 5 names, 2 of them
     * containing the photo prefix, with the feature off, gives 3.
     */
    public static int getLocalStickerCountVisible() {
        String[] stringSet = getLocalStickers();
        int localStickerCount = stringSet.length;
        boolean isPhotoStickerEnabled = ServiceLocator.get(StickerConfig.class).isPhotoStickerEnabled();
        // Photo stickers are not counted while the feature is off
        if (!isPhotoStickerEnabled) {
            for (int i = stringSet.length - 1; i >= 0; i--) {
                if (stringSet[i].contains("sticker_photo_")) {
                    localStickerCount--;
                }
            }
        }
        return localStickerCount;
    }

    public static boolean hasNewStickers() {
        // This is true if any new-sticker name is stored, or if the gallery flag has been set.
        // clearNewStickerMarks resets both.
        return !getNewStickers().isEmpty() || KeyValueStore.getInstance().getBoolean("new_gallery_sticker", false);
    }

    /**
     * An empty or unreadable file leaves the stored value unchanged instead of clearing it.
     */
    private static synchronized void loadReportFromFile() {
        try {
            String data = FileAccess.readString(StickerFile.of(reportFilePath));
            if (StringUtils.isEmpty(data)) {
                return;
            }
            KeyValueStore.getInstance().putString("ReportStickers",data);
        } catch (Throwable ignored) {
        }
    }

    public static void loadReportInBackground() {
        ThreadUtils.runInBackground(LocalStickerHelper::loadReportFromFile);
    }

    public static void addEmotionSticker(String name) {
        Logger.debug("LocalStickerHelper", "insertEmotionSticker: " + name);
        KeyValueStore.getInstance().addToSet("EmotionStickerKey", name);
    }

    public static void addNewSticker(String name) {
        Logger.debug("LocalStickerHelper", "insertNewSticker: " + name);
        KeyValueStore.getInstance().addToSet("NewStickerKey", name);

        // The pending action runs only while the flag is on, and any failure from it is ignored so
        // the name stays recorded.
        if (flags.Flags.isEnabled()) {
            try {
                PendingAction.instance.runPending();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void addTextSticker(String name) {
        Logger.debug("LocalStickerHelper", "insertTextSticker: " + name);
        KeyValueStore.getInstance().addToSet("TextStickerKey", name);
    }

    /**
     * This checks "LocalStickerKey" with a set lookup, while the order methods read and write that
     * key as an array.
     */
    public static boolean isLocalSticker(String name) {
        return KeyValueStore.getInstance().setContains("LocalStickerKey", name);
    }

    public static String[] getLocalStickers() {
        return StickerArrayUtils.excludeDefaultStickers(KeyValueStore.getInstance().getStringArray("LocalStickerKey"));
    }

    public static String[] getMyShowStickers() {
        return KeyValueStore.getInstance().getStringArray("MyShowStickerKey");
    }

    /**
     * Merges the legacy and current report sets into one set, so an id present in both is counted
     * once.
     */
    public static Set<String> getReportedStickerIds() {
        String[] legacyReportedIds = KeyValueStore.getInstance().getStringArray("ReportStickers");
        String[] reportedIds = KeyValueStore.getInstance().getStringArray("report_sticker_ids");
        List<String> mergedIds = new ArrayList<>();
        mergedIds.addAll(Arrays.asList(legacyReportedIds));
        mergedIds.addAll(Arrays.asList(reportedIds));
        return new HashSet<>(mergedIds);
    }

    /** The name a sticker's file goes by: the last segment of its uri. */
    public static String toFileName(String uri) {
        return UriUtils.parseUri(uri).getLastPathSegment();
    }

    /**
     * Takes the last path segment and strips "stickers/" and ".webp". A url ending in "abc.webp"
     * gives "abc". Any exception, such as a url with no last segment, is logged and gives the
     * empty string.
     */
    public static String getStickerIdFromUrl(String url) {
        try {
            return UriUtils.parseUri(url).getLastPathSegment()
                    .replace("stickers/", "")
                    .replace(".webp", "");
        } catch (Exception e) {
            Logger.error("LocalStickerHelper", e);
            return "";
        }
    }
}
