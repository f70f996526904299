/*
 * Keeps a list of recorded sticker packs in a key-value store and mirrors it to hidden files so
 * the list can be recovered later. recordSourceSticker appends each incoming sticker's JSON under
 * a group id built from its pack name and publisher, and appends that id to the
 * "wa_sticker_pack_list" array. exportRecord walks that list and may split a group into child
 * groups when its stickers disagree on app links or fall into several source clusters. It then
 * rewrites the store and the per-group files, writes a new index file and repoints the pointer
 * file, and importRecord reads them back into the store. Snapshot, reset and restore let a caller
 * save the cached list and put it back around other work, while updatePackCountStats reports
 * growth in the pack count at most once per day.
 */
package com.bratelio.sticker.littleboy;

import android.text.TextUtils;

import analytics.EventTracker;

import core.AppContext;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.StringUtils;

import event.EventBuilder2;

import com.bratelio.sticker.utils.FileUtils;
import files.StickerFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import storage.KeyValueStore;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LittleBoyExUtils {

    private static final String TAG = "LB.LittleBoyExUtils";

    /**
     * Directory holding the current index file, a JSON array of group ids, plus one file per group
     * named "." followed by the hash of the group id.
     */
    private static final String recordRootPath = FileUtils.rootPath + File.separator + ".r0";
    /**
     * Pointer file whose text is the name of the latest index file inside recordRootPath.
     */
    private static final String recordPointerPath = FileUtils.rootPath + File.separator + ".r1";
    /**
     * Directory receiving copies of source sticker files that lived in the app's cache
     * directories.
     */
    private static final String persistedStickerDir = FileUtils.rootPath + File.separator + ".r2";

    /**
     * In-memory copy of the pack list order and each id's stored JSON, filled and read only by the
     * snapshot and restore methods.
     */
    public static class PackRecordSnapshot {
        private final List<String> packIds = new ArrayList<>();
        private final Map<String, String> packRecords = new LinkedHashMap<>();
    }

    /**
     * One parsed sticker from a group's JSON array. The raw text is kept so an exported child
     * array holds the same string. Links are trimmed and lower-cased, so links differing only in
     * case or surrounding spaces fall into the same cluster.
     */
    private static class RecordEntry {
        private final String rawJson;
        private final JSONObject jsonObject;
        private final LittleBoyMetadata sticker;
        private final String packName;
        private final String publisher;
        private final String provider;
        private final String stickerPackId;
        private final String androidLink;
        private final String iosLink;
        private final String appKey;
        private final String sourceKey;

        private RecordEntry(String rawJson, JSONObject jsonObject, LittleBoyMetadata sticker) {
            this.rawJson = rawJson;
            this.jsonObject = jsonObject;
            this.sticker = sticker;
            this.packName = sticker.packName;
            this.publisher = sticker.publisher;
            this.provider = sticker.provider;
            this.stickerPackId = sticker.stickerPackId;
            this.androidLink = normalizeKey(sticker.androidLink);
            this.iosLink = normalizeKey(sticker.iosLink);
            this.appKey = appKey(sticker);
            this.sourceKey = sourceKey(sticker);
        }
    }

    /**
     * Cluster counts for one group. The keys in splitBuckets use the same form that
     * resolveChildPackId builds for each entry: "android::" plus link, "ios::" plus link, or the
     * raw source key.
     */
    private static class ExportSplitPlan {
        private final String parentGroupId;
        private final int stickerCount;
        private final Map<String, Integer> androidLinkClusters = new LinkedHashMap<>();
        private final Map<String, Integer> iosLinkClusters = new LinkedHashMap<>();
        private final Map<String, Integer> sourceClusters = new LinkedHashMap<>();
        private final Map<String, Integer> splitBuckets = new LinkedHashMap<>();
        /**
         * Set to one of the literal strings in planExportSplit, and resolveChildPackId branches on
         * those same strings, so both places must change together.
         */
        private String reason;
        private boolean shouldSplit;

        private ExportSplitPlan(String parentGroupId, int stickerCount) {
            this.parentGroupId = parentGroupId;
            this.stickerCount = stickerCount;
        }
    }

    /**
     * One group that exportRecord writes out: its id, its JSON array text and how many stickers
     * that array holds.
     */
    private static class ChildGroup {
        private final String groupId;
        private final String json;
        private final int stickerCount;

        private ChildGroup(String groupId, String json, int stickerCount) {
            this.groupId = groupId;
            this.json = json;
            this.stickerCount = stickerCount;
        }

        @Override
        public String toString() {
            return groupId + "(" + stickerCount + ")";
        }
    }

    static String normalizeKey(String value) {
        return normalizeText(value);
    }

    static String appKey(LittleBoyMetadata sticker) {
        return buildAppKey(sticker);
    }

    static String sourceKey(LittleBoyMetadata sticker) {
        return buildSourceKey(sticker);
    }

    public static String getRecordRootPath() {
        return recordRootPath;
    }

    /**
     * Ignores its argument and returns a new, empty, mutable list.
     */
    public static List newEmptyList(List list) {
        return new ArrayList<>();
    }

    /**
     * Queues updatePackCountStats on ThreadUtils' executor so the store reads and the event send
     * happen off the calling thread.
     */
    public static void scheduleExportRecord() {
        ThreadUtils.execute(() -> updatePackCountStats());
    }

    /**
     * Counts distinct packs that have at least 3 parsable stickers and compares the total with the
     * last reported count. An event is sent only when the count grew: stored 4, now 6 gives inc 2
     * and an event with total=6, new=2. When the count shrinks or stays the same, neither the
     * stored count nor the daily flag is updated, so the check runs again on the next call.
     */
    private static void updatePackCountStats() {
        //Track sticker pack count stats at most once per day
        if (KeyValueStore.getInstance().getInt("wa_pack_count_stats") > 0) return;
        int packCount = 0;
        // recordSourceSticker appends the group id on every recorded sticker, so the list can
        // repeat ids; the LinkedHashSet drops repeats and keeps first-seen order.
        LinkedHashSet<String> packIds = new LinkedHashSet<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("wa_sticker_pack_list")));
        for (String packId : packIds) {
            String[] packJsonArr = KeyValueStore.getInstance().getStringArray(packId);
            if (packJsonArr.length < 1) continue; //Skip empty return.
            int validCount = 0;
            for (String packJson : packJsonArr) {
                LittleBoyMetadata sticker = LittleBoyMetadata.fromJson(packJson);
                if (sticker != null) {
                    validCount += 1;
                }
            }
            if (validCount < 3) continue; //Packs with fewer than 3 valid stickers are not counted.
            packCount += 1;
        }
        // The stored count defaults to 1, so on a first run with a single valid pack inc is 0 and
        // no event is sent.
        int inc = packCount - KeyValueStore.getInstance().getInt("wa_pack_count", 1);
        if (inc < 1) return;
        EventTracker.sendMap("LB_WAPack_Count", EventBuilder2
                .create()
                .put("total", EventBuilder2.valueOf(packCount))
                .put("new", EventBuilder2.valueOf(inc))
                .build());
        KeyValueStore.getInstance().put("wa_pack_count", packCount);
        // The flag expires after 24 hours, given in milliseconds, which re-opens the guard at the
        // top of this method.
        KeyValueStore.getInstance().putExpiring("wa_pack_count_stats", 24 * 3600 * 1000L, 1);
    }

    /**
     * Follows the pointer file to the index file, parses it as an array of group ids and loads
     * each group's file back into the store under its id. A failure on one group skips only that
     * group. A failure before the loop returns without changing anything.
     */
    public static void importRecord() {
        //Note: We need recover the imported sticker pack list;
        try {
            if (!StickerFile.of(recordPointerPath).exists()) return;
            String lastRecordName = FileUtils.readText(StickerFile.of(recordPointerPath));
            if (!StickerFile.of(recordRootPath + File.separator + lastRecordName).exists()) return;
            String packIdJsonArr = FileUtils.readText(StickerFile.of(recordRootPath + File.separator + lastRecordName));
            if (StringUtils.isEmpty(packIdJsonArr)) return;
            JSONArray packIdArr = new JSONArray(packIdJsonArr);
            for (int i = 0; i < packIdArr.length(); i++) {
                try {
                    // The file name must match the one exportRecord writes for each child group:
                    // "." plus the hash of the group id.
                    String packJson = FileUtils.readText(StickerFile.of(recordRootPath + File.separator + "." + AppUtils.hash(packIdArr.getString(i))));
                    if (StringUtils.isEmpty(packJson)) continue;
                    KeyValueStore.getInstance().put(packIdArr.getString(i), packJson);
                } catch (Exception e) {

                }
            }
            // The list is written only after the loop, and the raw index text goes into the store
            // as is.
            KeyValueStore.getInstance().put("wa_sticker_pack_list", packIdJsonArr);
        } catch (Exception e) {

        }
    }

    /**
     * Duplicate and empty ids are skipped. Any error is logged and the snapshot gathered so far is
     * returned, so callers always get a non-null object.
     */
    public static PackRecordSnapshot snapshotWAPackRecordCache() {
        PackRecordSnapshot snapshot = new PackRecordSnapshot();
        try {
            LinkedHashSet<String> rawPackIds = new LinkedHashSet<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("wa_sticker_pack_list")));
            for (String packId : rawPackIds) {
                if (StringUtils.isEmpty(packId)) continue;
                snapshot.packIds.add(packId);
                snapshot.packRecords.put(packId, KeyValueStore.getInstance().getString(packId));
            }
            Logger.d(TAG, "snapshotWAPackRecordCache: packIds=" + snapshot.packIds.size());
        } catch (Throwable t) {
            Logger.e(TAG, "snapshotWAPackRecordCache", t);
        }
        return snapshot;
    }

    /**
     * Removes only the records whose ids are in the list, then empties the list; store keys that
     * are not listed are left untouched.
     */
    public static void resetWAPackRecordCache() {
        try {
            LinkedHashSet<String> rawPackIds = new LinkedHashSet<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("wa_sticker_pack_list")));
            for (String packId : rawPackIds) {
                if (StringUtils.isEmpty(packId)) continue;
                KeyValueStore.getInstance().remove(packId);
            }
            KeyValueStore.getInstance().putStringArray("wa_sticker_pack_list", new String[0]);
            Logger.d(TAG, "resetWAPackRecordCache: cleared packIds=" + rawPackIds.size());
        } catch (Throwable t) {
            Logger.e(TAG, "resetWAPackRecordCache", t);
        }
    }

    /**
     * Resets first in every case, so a null snapshot leaves the cache empty. Ids whose saved JSON
     * is null get no record back but still appear in the restored list.
     */
    public static void restoreWAPackRecordCache(PackRecordSnapshot snapshot) {
        resetWAPackRecordCache();
        if (snapshot == null) return;
        try {
            for (String packId : snapshot.packIds) {
                if (StringUtils.isEmpty(packId)) continue;
                String packJson = snapshot.packRecords.get(packId);
                if (packJson == null) continue;
                KeyValueStore.getInstance().put(packId, packJson);
            }
            KeyValueStore.getInstance().putStringArray("wa_sticker_pack_list", snapshot.packIds.toArray(new String[0]));
            Logger.d(TAG, "restoreWAPackRecordCache: packIds=" + snapshot.packIds.size());
        } catch (Throwable t) {
            Logger.e(TAG, "restoreWAPackRecordCache", t);
        }
    }

    /**
     * Counts distinct non-empty ids in the list, with no check on their contents, unlike the
     * 3-sticker rule used for the statistics.
     */
    public static int getPackCount() {
        PackRecordSnapshot snapshot = snapshotWAPackRecordCache();
        return snapshot.packIds.size();
    }

    public static void exportRecord() {
        //The pointer file is written after the record, so it only names a completely written record.
        try {
            // Makes sure the record root is a directory, replacing a plain file of that name if
            // needed. If this fails the method returns before touching the store.
            StickerFile recordRoot = StickerFile.of(recordRootPath);
            if (!recordRoot.exists()) {
                recordRoot.mkdirs();
            }
            if (!recordRoot.isDirectory()) {
                recordRoot.delete();
                recordRoot.mkdirs();
            }
        } catch (Exception e) {
            return;
        }
        String lastExportedRecordName = "";//empty if no record name could be read.
        try {
            try {
                // A missing or unreadable pointer leaves the previous name as the empty string.
                lastExportedRecordName = FileUtils.readText(StickerFile.of(recordPointerPath));
            } catch (Exception e) {

            }
            // Each export writes a new index file whose name is "." plus the hash of the current
            // time in milliseconds.
            String curExportedRecordName = "." + AppUtils.hash("" + System.currentTimeMillis());
            StickerFile curExportedRecord = StickerFile.of(recordRootPath + File.separator + curExportedRecordName);
            LinkedHashSet<String> rawPackIds = new LinkedHashSet<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("wa_sticker_pack_list")));
            Logger.d(TAG, "exportRecord: rawPackIdsCount=" + rawPackIds.size());
            JSONArray normPackIdsArr = new JSONArray();
            LinkedHashSet<String> normalizedPackIds = new LinkedHashSet<>();
            // Each listed group is passed through splitRecordGroup. Every resulting child is
            // written both to the store and to its own file. The parent key is removed unless one
            // child kept the parent id. For example, if P splits into P#split#h1 and P#split#h2,
            // both are stored and listed, and P is removed from the store.
            for (String packId : rawPackIds) {
                String packJson = KeyValueStore.getInstance().getString(packId);
                boolean stableIdentity = false;
                // An empty or unparsable group comes back as a single child under its own id, so
                // it is kept as is and stableIdentity becomes true.
                for (ChildGroup childGroup : splitRecordGroup(packId, packJson)) {
                    normalizedPackIds.add(childGroup.groupId);
                    normPackIdsArr.put(childGroup.groupId);
                    KeyValueStore.getInstance().put(childGroup.groupId, childGroup.json);
                    FileUtils.writeText(childGroup.json, StickerFile.of(recordRootPath + File.separator + "." + AppUtils.hash(childGroup.groupId)));
                    if (StringUtils.equals(childGroup.groupId, packId)) {
                        stableIdentity = true;
                    }
                }
                if (!stableIdentity) {
                    KeyValueStore.getInstance().remove(packId);
                }

            }
            // The store's list now holds child ids in the order they were produced, replacing the
            // raw ids.
            KeyValueStore.getInstance().putStringArray("wa_sticker_pack_list", normalizedPackIds.toArray(new String[0]));
            Logger.d(TAG, "exportRecord: normalizedPackIdsCount=" + normalizedPackIds.size());
            FileUtils.writeText(normPackIdsArr.toString(), curExportedRecord);
            FileUtils.delete(StickerFile.of(recordPointerPath));
            FileUtils.writeText(curExportedRecordName, StickerFile.of(recordPointerPath));
            // Removes the index file that the old pointer named, now that the pointer names the
            // new one.
            FileUtils.delete(StickerFile.of(recordRootPath + File.separator + lastExportedRecordName));//delete the previous record file
            Logger.d(TAG, "exportRecord: recordName=" + curExportedRecordName + "; lastRecordName=" + lastExportedRecordName);
        } catch (Exception e) {
            Logger.e(TAG, "exportRecord", e);
        }
    }

    /**
     * Stores a source sticker under its pack group. The sticker is skipped when the sticker or
     * file is missing, the provider is empty, or the provider contains any package in appPkgFamily
     * as a substring. Errors after validation are swallowed, so the caller cannot tell whether the
     * sticker was saved.
     */
    public static void recordSourceSticker(LittleBoyMetadata srcSticker, List<String> appPkgFamily, File file) {
        if (srcSticker == null || file == null || !file.exists()) {
            String fileDesc = file == null ? "null" : file.getAbsolutePath();
            Logger.d(TAG, "recordSrcSticker: skip invalid input; srcSticker=" + srcSticker + "; file=" + fileDesc);
            return;
        }
        if (TextUtils.isEmpty(srcSticker.provider)) {
            Logger.d(TAG, "recordSrcSticker: skip empty provider; sticker=" + srcSticker);
            return;
        }
        //Skip stickers whose provider belongs to one of the given app family packages.
        for (String p : appPkgFamily) {
            if (srcSticker.provider.contains(p)) {
                Logger.d(TAG, "recordSrcSticker: skip app family; provider=" + srcSticker.provider + "; pkg=" + p);
                return;
            }
        }
        try {
            // Cached files are copied into persistedStickerDir, so the recorded path still
            // resolves after the cache is cleared.
            File srcFile = persistSourceFile(file);
            srcSticker.filePath = srcFile.getPath();
            // Stickers with the same trimmed, lower-cased pack name and publisher share one group
            // regardless of provider; exportRecord may later split such a group.
            String key = buildWaGroupId(srcSticker);
            String packsKey = "wa_sticker_pack_list";
            // The size is taken from the persisted file, which may be the copy rather than the
            // input file.
            srcSticker.fileSize = srcFile.length();
            KeyValueStore.getInstance().appendToArray(key, srcSticker.toJson(true).toString());
            // The id is appended on every call, so the list can repeat it; its readers
            // de-duplicate.
            KeyValueStore.getInstance().appendToArray(packsKey, key);
            Logger.d(TAG,
                    "recordSrcSticker: saved; waId=" + key
                            + "; packName=" + srcSticker.packName
                            + "; provider=" + srcSticker.provider
                            + "; file=" + srcFile.getName()
                            + "; sourceFile=" + file.getName());
        } catch (Throwable t) {
        }
    }

    /**
     * Returns a single child under packId with the original JSON unless the plan says to split.
     * When splitting, each entry goes to the child named by resolveChildPackId, and entries
     * without a bucket stay under packId. Children appear in the order of their first entry.
     * Invalid input yields one child with a count of 0.
     */
    private static List<ChildGroup> splitRecordGroup(String packId, String storedRecordPackJson) {
        List<RecordEntry> entries = parseRecordEntries(storedRecordPackJson);
        if (entries.isEmpty()) {
            Logger.d(TAG, "buildExportRecordGroups: keep original; reason=empty_or_invalid; packId=" + packId);
            return singleChildGroup(packId, storedRecordPackJson, 0);
        }
        ExportSplitPlan plan = planExportSplit(packId, entries);
        logExportPlan(plan);
        if (!plan.shouldSplit) {
            return singleChildGroup(packId, storedRecordPackJson, entries.size());
        }
        // Two parallel maps keyed by child id: the arrays become the output, and the entry lists
        // feed only the split summary log.
        LinkedHashMap<String, JSONArray> childArrays = new LinkedHashMap<>();
        LinkedHashMap<String, List<RecordEntry>> childEntries = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            String childGroupId = resolveChildPackId(packId, entry, plan);
            JSONArray childArray = childArrays.get(childGroupId);
            if (childArray == null) {
                childArray = new JSONArray();
                childArrays.put(childGroupId, childArray);
            }
            // Entries are added as raw strings, so a child array holds strings even when the
            // parent held objects; parseRecordEntries accepts both forms on the next export.
            childArray.put(entry.rawJson);
            List<RecordEntry> groupedEntries = childEntries.get(childGroupId);
            if (groupedEntries == null) {
                groupedEntries = new ArrayList<>();
                childEntries.put(childGroupId, groupedEntries);
            }
            groupedEntries.add(entry);
        }
        List<ChildGroup> childGroups = new ArrayList<>();
        for (Map.Entry<String, JSONArray> item : childArrays.entrySet()) {
            childGroups.add(new ChildGroup(item.getKey(), item.getValue().toString(), item.getValue().length()));
        }
        Logger.d(TAG, "buildExportRecordGroups: split; parentGroupId="
                + packId + "; childGroupCount=" + childGroups.size() + "; childGroups=" + childGroups);
        Logger.d(TAG, "buildExportRecordGroups: splitSummary; parentGroupId="
                + packId + "; parentSummary=" + summarizeEntries(entries)
                + "; childSummary=" + describeChildGroups(childEntries));
        return childGroups;
    }

    /**
     * All or nothing: a non-object item, a sticker that LittleBoyMetadata rejects or any parse
     * error yields an empty list, which makes splitRecordGroup keep the group unchanged. An item
     * may be a JSON object or a string holding one.
     */
    private static List<RecordEntry> parseRecordEntries(String packJson) {
        List<RecordEntry> entries = new ArrayList<>();
        if (StringUtils.isEmpty(packJson)) {
            return entries;
        }
        try {
            JSONArray packArr = new JSONArray(packJson);
            for (int i = 0; i < packArr.length(); i++) {
                JSONObject src = null;
                String raw = null;
                Object item = packArr.opt(i);
                if (item instanceof JSONObject) {
                    src = (JSONObject) item;
                    raw = src.toString();
                } else if (item instanceof String) {
                    raw = (String) item;
                    src = new JSONObject(raw);
                }
                if (src == null) {
                    Logger.d(TAG, "parseRecordStickerEntries: skip non-object item; index=" + i
                            + "; preview=" + previewText(String.valueOf(item)));
                    return new ArrayList<>();
                }
                LittleBoyMetadata sticker = LittleBoyMetadata.fromJson(raw);
                if (sticker == null) {
                    Logger.d(TAG, "parseRecordStickerEntries: skip invalid sticker; index=" + i
                            + "; preview=" + previewText(raw));
                    return new ArrayList<>();
                }
                entries.add(new RecordEntry(raw, src, sticker));
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseRecordStickerEntries", e);
            return new ArrayList<>();
        }
        return entries;
    }

    /**
     * Builds a stable id from the normalized pack name and publisher: " Cats " and "Studio" become
     * "cats\nstudio", which is hashed after the "wa_pack_group_" prefix. When both are empty, the
     * sticker's own id is used instead.
     */
    private static String buildWaGroupId(LittleBoyMetadata stickerMetadata) {
        String packName = normalizeId(stickerMetadata.packName);
        String publisher = normalizeId(stickerMetadata.publisher);
        if (StringUtils.isEmpty(packName) && StringUtils.isEmpty(publisher)) {
            return stickerMetadata.getId();
        }
        return "wa_pack_group_" + AppUtils.hash(packName + "\n" + publisher);
    }

    /**
     * Copies a file only if it lies under the internal or external cache directory. The target
     * name is a hash of path, modification time and length, plus the original extension. An
     * existing target of the same length is reused, and any failure returns the original file.
     */
    private static File persistSourceFile(File file) {
        if (!isInCacheDir(file)) {
            return file;
        }
        try {
            StickerFile rootDir = StickerFile.of(persistedStickerDir);
            if (!rootDir.exists()) rootDir.mkdirs();
            if (!rootDir.isDirectory()) {
                rootDir.delete();
                rootDir.mkdirs();
            }
            String fileName = file.getName();
            int suffixIndex = fileName.lastIndexOf('.');
            // The suffix keeps its dot, so "img.webp" gives ".webp"; a name without a dot gives no
            // suffix.
            String suffix = suffixIndex >= 0 ? fileName.substring(suffixIndex) : "";
            File targetFile = new File(persistedStickerDir,
                    AppUtils.hash(file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length()) + suffix);
            if (targetFile.exists() && targetFile.length() == file.length()) {
                Logger.d(TAG, "recordSrcSticker: reuse persisted file; from=" + file.getAbsolutePath()
                        + "; to=" + targetFile.getAbsolutePath());
                return targetFile;
            }
            copyFile(file, targetFile);
            Logger.d(TAG, "recordSrcSticker: persist cache file; from=" + file.getAbsolutePath()
                    + "; to=" + targetFile.getAbsolutePath());
            return targetFile;
        } catch (Throwable t) {
            Logger.e(TAG, "recordSrcSticker: persist cache file failed; file=" + file.getAbsolutePath(), t);
            return file;
        }
    }

    private static boolean isInCacheDir(File file) {
        return isPathUnder(file, AppContext.get().getCacheDir())
                || isPathUnder(file, AppContext.get().getExternalCacheDir());
    }

    /**
     * A trailing separator is added before the prefix test, so "/data/cache2/x" is not taken to be
     * under "/data/cache".
     */
    private static boolean isPathUnder(File file, File directory) {
        if (file == null || directory == null) return false;
        String filePath = file.getAbsolutePath();
        String dirPath = directory.getAbsolutePath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return filePath.startsWith(dirPath);
    }

    /**
     * Streams the file in 16 KiB chunks and overwrites dst; try-with-resources closes both streams
     * even when a read or write throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {
            byte[] buf = new byte[16 * 1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
    }

    /**
     * Empty unless both provider and stickerPackId are set; unlike links, these values are used
     * without trimming or lower-casing.
     */
    private static String buildSourceKey(LittleBoyMetadata sticker) {
        if (StringUtils.isEmpty(sticker.provider) || StringUtils.isEmpty(sticker.stickerPackId)) return "";
        return "src::" + sticker.provider + "\n" + sticker.stickerPackId;
    }

    /**
     * Empty only when both normalized links are empty; otherwise both are joined with a newline,
     * even if one of them is empty.
     */
    private static String buildAppKey(LittleBoyMetadata sticker) {
        String androidLink = normalizeText(sticker.androidLink);
        String iosLink = normalizeText(sticker.iosLink);
        if (StringUtils.isEmpty(androidLink) && StringUtils.isEmpty(iosLink)) return "";
        return "app::" + androidLink + "\n" + iosLink;
    }

    /**
     * Checks conflicts in priority order: Android links, then iOS links, then source clusters, and
     * returns at the first that applies. Empty links are not counted, so one link plus some
     * missing links is no conflict. With Android links a×3 and b×2, the reason is
     * android_link_conflict with buckets android::a=3 and android::b=2.
     */
    private static ExportSplitPlan planExportSplit(String parentGroupId, List<RecordEntry> entries) {
        ExportSplitPlan plan = new ExportSplitPlan(parentGroupId, entries.size());
        for (RecordEntry entry : entries) {
            if (!StringUtils.isEmpty(entry.androidLink)) {
                incrementCount(plan.androidLinkClusters, entry.androidLink);
            }
            if (!StringUtils.isEmpty(entry.iosLink)) {
                incrementCount(plan.iosLinkClusters, entry.iosLink);
            }
            if (!StringUtils.isEmpty(entry.sourceKey)) {
                incrementCount(plan.sourceClusters, entry.sourceKey);
            }
        }

        if (plan.androidLinkClusters.size() > 1) {
            plan.shouldSplit = true;
            plan.reason = "android_link_conflict";
            for (Map.Entry<String, Integer> item : plan.androidLinkClusters.entrySet()) {
                plan.splitBuckets.put(androidKey(item.getKey()), item.getValue());
            }
            return plan;
        }

        if (plan.iosLinkClusters.size() > 1) {
            plan.shouldSplit = true;
            plan.reason = "ios_link_conflict";
            for (Map.Entry<String, Integer> item : plan.iosLinkClusters.entrySet()) {
                plan.splitBuckets.put(iosKey(item.getKey()), item.getValue());
            }
            return plan;
        }

        //Source keys shared by at least 3 stickers become split buckets
        for (Map.Entry<String, Integer> item : plan.sourceClusters.entrySet()) {
            if (item.getValue() >= 3) {
                plan.splitBuckets.put(item.getKey(), item.getValue());
            }
        }
        if (plan.splitBuckets.size() > 1) {
            plan.shouldSplit = true;
            plan.reason = "stable_source_clusters";
            return plan;
        }

        // When no split happens the buckets are cleared; the reason only records whether differing
        // sources were seen.
        plan.reason = plan.sourceClusters.size() > 1
                ? "keep_merged_display_safety"
                : "keep_merged";
        plan.splitBuckets.clear();
        return plan;
    }

    /**
     * Maps one entry to its child id by rebuilding the same bucket key that planExportSplit
     * stored. An entry with an empty link gets key "", which is never a bucket, so it stays under
     * the parent id.
     */
    private static String resolveChildPackId(String parentGroupId, RecordEntry entry, ExportSplitPlan plan) {
        if (!plan.shouldSplit) {
            return parentGroupId;
        }
        if (StringUtils.equals("android_link_conflict", plan.reason)) {
            String key = androidKey(entry.androidLink);
            return plan.splitBuckets.containsKey(key)
                    ? buildSplitKey(parentGroupId, key)
                    : parentGroupId;
        }
        if (StringUtils.equals("ios_link_conflict", plan.reason)) {
            String key = iosKey(entry.iosLink);
            return plan.splitBuckets.containsKey(key)
                    ? buildSplitKey(parentGroupId, key)
                    : parentGroupId;
        }
        if (StringUtils.equals("stable_source_clusters", plan.reason)
                && plan.splitBuckets.containsKey(entry.sourceKey)) {
            return buildSplitKey(parentGroupId, entry.sourceKey);
        }
        return parentGroupId;
    }

    /**
     * Empty keys are ignored; the summary counters pass values through orPlaceholder first so that
     * empty fields are still counted.
     */
    private static void incrementCount(Map<String, Integer> target, String key) {
        if (StringUtils.isEmpty(key)) return;
        Integer count = target.get(key);
        target.put(key, count == null ? 1 : count + 1);
    }

    /**
     * Deterministic, so the same parent and bucket produce the same child id on every export.
     */
    private static String buildSplitKey(String parentGroupId, String bucketKey) {
        return parentGroupId + "#split#" + AppUtils.hash(parentGroupId + "\n" + bucketKey);
    }

    private static String androidKey(String value) {
        return StringUtils.isEmpty(value) ? "" : "android::" + value;
    }

    private static String iosKey(String value) {
        return StringUtils.isEmpty(value) ? "" : "ios::" + value;
    }

    private static List<ChildGroup> singleChildGroup(String groupId, String json, int stickerCount) {
        List<ChildGroup> result = new ArrayList<>();
        result.add(new ChildGroup(groupId, json, stickerCount));
        return result;
    }

    private static void logExportPlan(ExportSplitPlan plan) {
        Logger.d(TAG, "buildExportRecordGroups: inspect; parentGroupId=" + plan.parentGroupId
                + "; stickerCount=" + plan.stickerCount
                + "; reason=" + plan.reason
                + "; shouldSplit=" + plan.shouldSplit
                + "; androidLinkClusters=" + plan.androidLinkClusters
                + "; iosLinkClusters=" + plan.iosLinkClusters
                + "; sourceClusters=" + plan.sourceClusters
                + "; splitBuckets=" + plan.splitBuckets);
    }

    /**
     * These counters exist only for the split summary logs; each maps a field value, or "<empty>",
     * to how many entries hold it.
     */
    private static Map<String, Integer> countAndroidLinks(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.androidLink));
        }
        return counts;
    }

    private static Map<String, Integer> countIosLinks(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.iosLink));
        }
        return counts;
    }

    private static Map<String, Integer> countPublishers(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.publisher));
        }
        return counts;
    }

    private static Map<String, Integer> countPackNames(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.packName));
        }
        return counts;
    }

    private static Map<String, Integer> countProviders(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.provider));
        }
        return counts;
    }

    private static Map<String, Integer> countStickerPackIds(List<RecordEntry> entries) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (RecordEntry entry : entries) {
            incrementCount(counts, orPlaceholder(entry.stickerPackId));
        }
        return counts;
    }

    private static String orPlaceholder(String value) {
        return StringUtils.isEmpty(value) ? "<empty>" : value;
    }

    /**
     * Caps each field's listing at 3 values, or 5 for sticker pack ids, to keep the log line
     * bounded.
     */
    private static String summarizeEntries(List<RecordEntry> entries) {
        return "packNames=" + summarizeMap(countPackNames(entries), 3)
                + "; publishers=" + summarizeMap(countPublishers(entries), 3)
                + "; providers=" + summarizeMap(countProviders(entries), 3)
                + "; stickerPackIds=" + summarizeMap(countStickerPackIds(entries), 5)
                + "; androidLinks=" + summarizeMap(countAndroidLinks(entries), 3)
                + "; iosLinks=" + summarizeMap(countIosLinks(entries), 3);
    }

    private static String describeChildGroups(Map<String, List<RecordEntry>> childEntries) {
        List<String> summaries = new ArrayList<>();
        for (Map.Entry<String, List<RecordEntry>> item : childEntries.entrySet()) {
            summaries.add(item.getKey()
                    + "{count=" + item.getValue().size()
                    + "; providers=" + summarizeMap(countProviders(item.getValue()), 2)
                    + "; stickerPackIds=" + summarizeMap(countStickerPackIds(item.getValue()), 3)
                    + "; androidLinks=" + summarizeMap(countAndroidLinks(item.getValue()), 2)
                    + "; iosLinks=" + summarizeMap(countIosLinks(item.getValue()), 2) + "}");
        }
        return summaries.toString();
    }

    /**
     * Lists at most max keys with their counts, then "..." if more remain. A map of 5 with max 3
     * gives "size=5[a(1), b(2), c(1), ...]", while a map of exactly 3 gets no ellipsis.
     */
    private static String summarizeMap(Map<String, Integer> values, int max) {
        StringBuilder sb = new StringBuilder();
        sb.append("size=").append(values.size()).append("[");
        int count = 0;
        for (Map.Entry<String, Integer> item : values.entrySet()) {
            if (count > 0) sb.append(", ");
            if (count >= max) {
                sb.append("...");
                break;
            }
            sb.append(previewText(item.getKey()))
                    .append("(").append(item.getValue()).append(")");
            count++;
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Turns line breaks into spaces and cuts the text to 160 characters so each log entry stays on
     * one line.
     */
    private static String previewText(String value) {
        if (StringUtils.isEmpty(value)) return "";
        String compact = value.replace('\n', ' ').replace('\r', ' ');
        if (compact.length() <= 160) return compact;
        return compact.substring(0, 160);
    }

    /**
     * Locale.US keeps lower-casing the same on every device locale, so link clusters do not change
     * with the user's language setting.
     */
    private static String normalizeText(String value) {
        return StringUtils.isEmpty(value) ? "" : value.trim().toLowerCase(Locale.US);
    }

    /**
     * Applies the same trimming and lower-casing as normalizeText, for pack names and publishers
     * used in group ids.
     */
    private static String normalizeId(String value) {
        return StringUtils.isEmpty(value) ? "" : value.trim().toLowerCase(Locale.US);
    }

}
