/*
 * Mirrors sticker records from a record folder into a local database, rebuilding the imported data
 * only when something has changed. importWAStickers is the single pipeline: it reads the record id
 * list, maps each id to a record file, and fingerprints every file. computeChangeFlags then
 * compares the fingerprints, a hash of the sorted id set and a data version against values kept in
 * KeyValueStore. When a rebuild is needed, buildSnapshot parses every record into stickers and
 * packs, the store's content is replaced or cleared, and only after a successful commit does
 * saveRecords persist the new fingerprints. A failed commit therefore leaves the old values in
 * place, so the next import sees the change again and retries.
 */
package app.media2;

import android.database.sqlite.SQLiteDatabase;

import app.brand.WaAuthPerfTracer;

import core.AppContext;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.littleboy.LittleBoyExUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import logging.Logger;

import model.PackMetadata;
import model.Sticker2;

import storage.KeyValueStore;

import com.bratelio.sticker.utils.FileUtils;
import files.StickerFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WAPackManager {
    private static final String TAG = "WAPackManager";
    private static final String RECORD_IDS_KEY = "wapack_record_ids";
    private static final String DATA_VERSION_KEY = "wapack_data_version";
    /**
     * computeChangeFlags compares this against the stored value, so changing it forces one full
     * rebuild on the next import even when no record file changed.
     */
    private static final String DATA_VERSION = "4";
    private static final String RECORD_SIGNATURE_KEY = "wapack_record_signature";

    /**
     * Created lazily by getStore; volatile so a thread that sees a non-null reference also sees
     * the fully constructed helper.
     */
    private static volatile WaStickerDbHelper store;

    /**
     * NO_CHANGE means the stored fingerprints still match and nothing was written; the two
     * IMPORTED values both mean a successful commit, one that replaced data and one that cleared
     * it.
     */
    public enum ImportOutcome {
        FAILED,
        NO_CHANGE,
        IMPORTED_NON_EMPTY,
        IMPORTED_EMPTY
    }

    public enum BuildResult {
        FAILED,
        NON_EMPTY,
        EMPTY
    }

    public static class ImportResult {
        /**
         * Stays FAILED unless importWAStickers assigns another outcome, so a result returned on an
         * early exit reads as a failure.
         */
        private ImportOutcome outcome = ImportOutcome.FAILED;
        /**
         * Assigned only once the record ids have loaded; an import that stops before that point
         * leaves it null.
         */
        private ImportState state;

        public ImportOutcome getOutcome() {
            return outcome;
        }

        /**
         * True for both successful commits, including the one that cleared all imported data.
         */
        public boolean isImported() {
            return outcome == ImportOutcome.IMPORTED_NON_EMPTY
                    || outcome == ImportOutcome.IMPORTED_EMPTY;
        }
    }

    /**
     * Counters filled during one import and used only for logging; the two imported counts stay
     * zero unless the commit succeeds.
     */
    private static final class ImportStats {
        int scannedFileCount;
        int changedFileCount;
        int unchangedFileCount;
        int exceptionFileCount;
        int jsonStickerCount;
        int validStickerCount;
        int invalidStickerCount;
        int importedPackCount;
        int importedStickerCount;
    }

    /**
     * Links a record id to its file on disk and to the signature "lastModified_length" that
     * prepareRecords reads from that file.
     */
    private static final class RecordFile {
        String recordId;
        String fileName;
        StickerFile file;
        String signature;
    }

    /**
     * Keeps "could not read the list" (loaded false) apart from "read an empty list" (loaded true,
     * ids empty), so a missing list cannot be mistaken for a request to clear everything.
     */
    private static final class LoadedRecordIds {
        boolean loaded;
        final List<String> ids = new ArrayList<>();
    }

    private static final class ImportState {
        final List<RecordFile> records = new ArrayList<>();
        final List<PackMetadata> packs = new ArrayList<>();
        final List<Sticker2> stickers = new ArrayList<>();
        final ImportStats stats = new ImportStats();
        String signature;
        boolean versionChanged;
        boolean recordSetChanged;
        boolean fingerprintChanged;
        /**
         * The OR of the three flags above, set in computeChangeFlags; the pipeline writes only
         * when it is true.
         */
        boolean rebuildRequired;
    }

    /**
     * Double-checked locking: the unsynchronized read serves every call after the first, and the
     * second read inside the lock stops two threads from each creating a helper.
     */
    private static WaStickerDbHelper getStore() {
        WaStickerDbHelper current = store;
        if (current != null) {
            return current;
        }
        synchronized (WAPackManager.class) {
            current = store;
            if (current == null) {
                current = new WaStickerDbHelper(AppContext.getContext());
                store = current;
            }
        }
        return current;
    }

    /**
     * Opens a writable database and hands it straight back to the same helper to close; nothing is
     * read or written in between.
     */
    public static void resetStore() {
        SQLiteDatabase db = getStore().openWritableDb();
        getStore().closeDatabase(db);
    }

    /**
     * Asks the store for countQualifiedPacks on each call, with no caching.
     */
    public static long getPackCount() {
        return getStore().countQualifiedPacks();
    }

    /**
     * Runs importWAStickers through ThreadUtils.execute and discards its ImportResult, so callers
     * that need the outcome must call importWAStickers directly.
     */
    public static void scheduleImport() {
        ThreadUtils.execute(new ThreadUtils.Task2("WASticker.Import") {
            @Override
            public void onRun() {
                importWAStickers();
            }
        });
    }

    /**
     * Steps run in a fixed order: check the folder, load the ids, fingerprint the files, compare
     * them with the stored values, build, commit, and persist only after a successful commit. Each
     * early exit returns FAILED or NO_CHANGE without touching the store.
     */
    public static ImportResult importWAStickers() {
        ImportResult result = new ImportResult();
        String recordRootPath = LittleBoyExUtils.getRecordRootPath();
        StickerFile recordRootFile = StickerFile.fromPath(recordRootPath);
        if (!recordRootFile.exists() || !recordRootFile.isDirectory()) {
            WaAuthPerfTracer.logStage("import_skip", "reason=record_folder_unavailable");
            Logger.debug(TAG, "importWAStickersNow: record folder unavailable; path=" + recordRootPath
                    + "; exists=" + recordRootFile.exists() + "; isDirectory=" + recordRootFile.isDirectory());
            result.outcome = ImportOutcome.FAILED;
            return result;
        }

        // Read before any work so that logImportFinish can report the pack count before and after.
        long packCountBefore = getPackCount();
        LoadedRecordIds loadedIds = loadRecordIds(recordRootPath);
        if (!loadedIds.loaded) {
            WaAuthPerfTracer.logStage("import_skip", "reason=record_ids_unavailable");
            Logger.debug(TAG, "importWAStickersNow: record ids unavailable; path=" + recordRootPath);
            result.outcome = ImportOutcome.FAILED;
            return result;
        }
        List<String> recordIds = loadedIds.ids;
        ImportState state = new ImportState();
        result.state = state;
        // Computed from the ids as loaded; computeChangeFlags compares it with the stored set
        // signature to detect added or removed records.
        state.signature = computeSignature(recordIds);
        WaAuthPerfTracer.logStage("import_start", "recordIdCount=" + CollectionUtils.size(recordIds)
                + "; packCountBefore=" + packCountBefore);
        Logger.debug(TAG, "importWAStickersNow: start; path=" + recordRootPath
                + "; packCountBefore=" + packCountBefore
                + "; recordIdCount=" + CollectionUtils.size(recordIds));
        // A single missing record file aborts the whole import, so a partial folder never replaces
        // the stored data.
        if (!prepareRecords(state, recordRootPath, recordIds)) {
            WaAuthPerfTracer.logStage("import_abort", "reason=prepare_record_states_failed");
            result.outcome = ImportOutcome.FAILED;
            logImportFinish(state, result.outcome, packCountBefore);
            return result;
        }

        computeChangeFlags(state);
        Logger.debug(TAG, "importWAStickersNow: rebuildState"
                + "; rebuildRequired=" + state.rebuildRequired
                + "; versionChanged=" + state.versionChanged
                + "; recordSetChanged=" + state.recordSetChanged
                + "; fingerprintChanged=" + state.fingerprintChanged);
        if (!state.rebuildRequired) {
            WaAuthPerfTracer.logStage("import_skip", "reason=rebuild_not_required");
            result.outcome = ImportOutcome.NO_CHANGE;
            logImportFinish(state, result.outcome, packCountBefore);
            return result;
        }

        // Reached only when rebuildRequired is true, so every record is parsed again, including
        // unchanged ones.
        BuildResult buildResult = buildSnapshot(state);
        if (buildResult == BuildResult.FAILED) {
            WaAuthPerfTracer.logStage("import_abort", "reason=build_snapshot_failed");
            result.outcome = ImportOutcome.FAILED;
            logImportFinish(state, result.outcome, packCountBefore);
            return result;
        }

        // An EMPTY snapshot clears the imported data rather than passing empty lists to
        // replaceAllImportedData.
        boolean committed = buildResult == BuildResult.EMPTY
                ? getStore().clearImportedData()
                : getStore().replaceAllImportedData(state.stickers, state.packs);
        // rebuildRequired is always true at this point, so the outcome depends only on the build
        // result and the commit flag.
        result.outcome = resolveOutcome(state.rebuildRequired, buildResult, committed);
        if (result.isImported()) {
            // Runs only after a successful commit. If the commit fails, the stored fingerprints
            // stay old and the next import rebuilds again.
            saveRecords(state);
            if (result.outcome == ImportOutcome.IMPORTED_NON_EMPTY) {
                state.stats.importedStickerCount = CollectionUtils.size(state.stickers);
                state.stats.importedPackCount = CollectionUtils.size(state.packs);
            } else {
                state.stats.importedStickerCount = 0;
                state.stats.importedPackCount = 0;
            }
        }
        WaAuthPerfTracer.logStage("import_finish", "outcome=" + result.outcome
                + "; imported=" + result.isImported()
                + "; importedPackCount=" + state.stats.importedPackCount
                + "; importedStickerCount=" + state.stats.importedStickerCount);
        logImportFinish(state, result.outcome, packCountBefore);
        return result;
    }

    /**
     * Worked cases: (false, any, any) gives NO_CHANGE; (true, null or FAILED, any) gives FAILED;
     * (true, NON_EMPTY, false) gives FAILED; (true, EMPTY, true) gives IMPORTED_EMPTY; (true,
     * NON_EMPTY, true) gives IMPORTED_NON_EMPTY.
     */
    public static ImportOutcome resolveOutcome(boolean rebuildRequired, BuildResult buildResult, boolean commitSuccess) {
        if (!rebuildRequired) {
            return ImportOutcome.NO_CHANGE;
        }
        if (buildResult == null || buildResult == BuildResult.FAILED || !commitSuccess) {
            return ImportOutcome.FAILED;
        }
        if (buildResult == BuildResult.EMPTY) {
            return ImportOutcome.IMPORTED_EMPTY;
        }
        return ImportOutcome.IMPORTED_NON_EMPTY;
    }

    public static boolean isFailed(ImportOutcome outcome) {
        return outcome == ImportOutcome.FAILED;
    }

    public static List<PackMetadata> loadPacks(PackMetadata anchor, int limit) {
        // A null anchor passes Long.MAX_VALUE in place of an update time; otherwise the anchor
        // pack's update time is passed with the limit.
        return getStore().loadPacks(anchor == null ? Long.MAX_VALUE : anchor.getUpdateTime(), limit);
    }

    /**
     * Any missing step returns with loaded false: no parent folder, no ".r1" file, empty ".r1"
     * content, or a missing list file. Any exception, including invalid JSON, does the same.
     */
    private static LoadedRecordIds loadRecordIds(String recordRootPath) {
        LoadedRecordIds result = new LoadedRecordIds();
        try {
            File parentFile = new File(recordRootPath).getParentFile();
            if (parentFile == null) {
                return result;
            }

            // ".r1" next to the record folder holds the name of the record id list file
            StickerFile mapFile = StickerFile.fromPath(parentFile.getAbsolutePath() + File.separator + ".r1");
            if (!mapFile.exists() || mapFile.isDirectory()) {
                return result;
            }

            // The whole text of ".r1" is used unchanged as a file name inside the record folder.
            String mapFileName = FileUtils.readText(mapFile);
            if (StringUtils.isEmpty(mapFileName)) {
                return result;
            }

            StickerFile dataFile = StickerFile.fromPath(recordRootPath + File.separator + mapFileName);
            if (!dataFile.exists() || dataFile.isDirectory()) {
                return result;
            }

            String content = FileUtils.readText(dataFile);
            JSONArray array = new JSONArray(content);
            // LinkedHashSet drops duplicates but keeps the first-seen order; for example
            // ["a","b","a",""] yields [a, b], because empty entries are skipped.
            Set<String> dedupIds = new LinkedHashSet<>();
            for (int i = 0; i < array.length(); i++) {
                String recordId = array.optString(i);
                if (!StringUtils.isEmpty(recordId)) {
                    dedupIds.add(recordId);
                }
            }
            // Set only after the whole array has been read, so an exception part-way through
            // leaves loaded false and ids empty.
            result.loaded = true;
            result.ids.addAll(dedupIds);
            return result;
        } catch (Exception ex) {
            Logger.error(TAG, "loadRecordIds: path=" + recordRootPath, ex);
        }
        return result;
    }

    /**
     * Returns the ids saved by the last successful import, or an empty list when none are stored
     * or the stored JSON fails to parse.
     */
    private static List<String> loadCachedRecordIds() {
        List<String> recordIds = new ArrayList<>();
        try {
            String content = KeyValueStore.getInstance().getString(RECORD_IDS_KEY);
            if (!StringUtils.isEmpty(content)) {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    String recordId = array.optString(i);
                    if (!StringUtils.isEmpty(recordId)) {
                        recordIds.add(recordId);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "loadCachedRecordIds", ex);
        }
        return recordIds;
    }

    /**
     * Returns false on the first id whose file ("." plus AppUtils.hash of the id) is missing or is
     * a folder. Records after it are not scanned, but the scanned count already includes the
     * failing one.
     */
    private static boolean prepareRecords(ImportState state, String recordRootPath, List<String> recordIds) {
        KeyValueStore pref = KeyValueStore.getInstance();
        for (String recordId : recordIds) {
            RecordFile record = new RecordFile();
            record.recordId = recordId;
            record.fileName = "." + AppUtils.hash(recordId);
            record.file = StickerFile.fromPath(recordRootPath + File.separator + record.fileName);
            state.stats.scannedFileCount++;
            if (!record.file.exists() || record.file.isDirectory()) {
                Logger.debug(TAG, "importWAStickersNow: abort missing active record=" + recordId
                        + "; path=" + record.file.getPath()
                        + "; exists=" + record.file.exists()
                        + "; isDirectory=" + record.file.isDirectory());
                return false;
            }

            // For example, a file last modified at 5000 with a length of 120 gets "5000_120". An
            // edit that keeps both values the same is not detected.
            record.signature = record.file.lastModified() + "_" + record.file.length();
            String oldSignature = pref.getString(buildPackKey(recordId));
            if (StringUtils.isEqual(record.signature, oldSignature)) {
                state.stats.unchangedFileCount++;
            } else {
                state.stats.changedFileCount++;
                // One changed or new file is enough to require a rebuild; a record with no stored
                // signature counts as changed.
                state.fingerprintChanged = true;
            }
            state.records.add(record);
        }

        return true;
    }

    private static void computeChangeFlags(ImportState state) {
        String oldVersion = KeyValueStore.getInstance().getString(DATA_VERSION_KEY);
        String oldSignature = KeyValueStore.getInstance().getString(RECORD_SIGNATURE_KEY);
        // A missing stored version differs from DATA_VERSION, so a first run always requires a
        // rebuild.
        state.versionChanged = !StringUtils.isEqual(DATA_VERSION, oldVersion);
        state.recordSetChanged = !StringUtils.isEqual(state.signature, oldSignature);
        state.rebuildRequired = state.versionChanged || state.recordSetChanged || state.fingerprintChanged;
    }

    /**
     * Each valid sticker joins the current pack, and a new pack starts after 30 stickers. For a
     * record with 65 valid stickers, the packs end in _0 (30 stickers), _1 (30) and _2 (5).
     * Invalid entries are skipped and counted, but any exception while reading or parsing a record
     * fails the whole build.
     */
    private static BuildResult buildSnapshot(ImportState state) {
        for (RecordFile record : state.records) {
            try {
                Logger.debug(TAG, "importWAStickersNow: inspect record=" + record.fileName
                        + "; size=" + record.file.length()
                        + "; modified=" + record.file.lastModified());
                String content = FileUtils.readText(record.file);
                Logger.debug(TAG, "importWAStickersNow: read record=" + record.fileName
                        + "; contentLength=" + (content == null ? -1 : content.length())
                        + "; preview=" + previewText(content));
                JSONArray jsonArray = new JSONArray(content);
                state.stats.jsonStickerCount += jsonArray.length();
                // Starts at the current time for each record and only grows, so a pack's update
                // time is never earlier than the start of parsing.
                long fallbackCreateTime = System.currentTimeMillis();
                int beforePackCount = CollectionUtils.size(state.packs);
                int beforeStickerCount = CollectionUtils.size(state.stickers);
                int validCount = 0;
                int invalidCount = 0;
                // Restarts at zero for each record; unique identifiers come from the record's hash
                // combined with this sequence.
                int packSequence = 0;
                PackMetadata pack = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject stickerJSON = toJsonObject(jsonArray.opt(i));
                    if (stickerJSON == null) {
                        invalidCount++;
                        state.stats.invalidStickerCount++;
                        Logger.debug(TAG, "importWAStickersNow: invalid sticker json; record=" + record.fileName
                                + "; index=" + i
                                + "; preview=" + previewText(String.valueOf(jsonArray.opt(i))));
                        continue;
                    }
                    // A JSON object that Sticker2.fromJson rejects is counted as invalid. The log
                    // records whether its file_path exists, which helps trace why it was rejected.
                    Sticker2 sticker = Sticker2.fromJson(stickerJSON.toString());
                    if (sticker == null) {
                        invalidCount++;
                        state.stats.invalidStickerCount++;
                        String filePath = stickerJSON.optString("file_path");
                        boolean fileExists = !StringUtils.isEmpty(filePath)
                                && StickerFile.fromPath(filePath).exists();
                        Logger.debug(TAG, "importWAStickersNow: invalid sticker; record=" + record.fileName
                                + "; index=" + i
                                + "; stickerPackId=" + stickerJSON.optString("sticker-pack-id")
                                + "; filePath=" + filePath
                                + "; fileExists=" + fileExists
                                + "; preview=" + previewText(stickerJSON.toString()));
                        continue;
                    }
                    validCount++;
                    state.stats.validStickerCount++;
                    if (pack == null) {
                        pack = new PackMetadata(sticker, packSequence);
                        pack.setIdentifier(buildRecordSuffix(record.recordId, packSequence));
                        state.packs.add(pack);
                        packSequence++;
                    }

                    // The running maximum carries across pack boundaries within a record, so a
                    // later pack's update time includes timestamps from earlier packs of the same
                    // record.
                    fallbackCreateTime = Math.max(fallbackCreateTime, sticker.getTimestamp());
                    sticker.setPackIdentifier(pack.getIdentifier());
                    pack.addSticker(sticker, stickerJSON);
                    // Updated after each sticker, so a pack ends with the latest value seen up to
                    // its last sticker.
                    pack.setUpdateTime(fallbackCreateTime);
                    state.stickers.add(sticker);
                    // start a new pack once the current one holds 30 stickers
                    if (CollectionUtils.size(pack.getStickers()) >= 30) {
                        pack = null;
                    }
                }
                Logger.debug(TAG, "importWAStickersNow: parsed record=" + record.fileName
                        + "; jsonStickerCount=" + jsonArray.length()
                        + "; validStickerCount=" + validCount
                        + "; invalidStickerCount=" + invalidCount
                        + "; stickerUpsertCount=" + (CollectionUtils.size(state.stickers) - beforeStickerCount)
                        + "; packUpsertCount=" + (CollectionUtils.size(state.packs) - beforePackCount));
            } catch (Exception ex) {
                state.stats.exceptionFileCount++;
                Logger.error(TAG, "importWAStickersNow: failed record=" + record.fileName
                        + "; reason=" + ex.getMessage()
                        + "; fileSize=" + record.file.length(), ex);
                return BuildResult.FAILED;
            }
        }
        // Either condition yields EMPTY. Packs are created only for valid stickers, so the two
        // conditions hold together.
        if (CollectionUtils.isEmpty(state.packs) || state.stats.validStickerCount < 1) {
            WaAuthPerfTracer.logStage("snapshot_empty", "validStickerCount=" + state.stats.validStickerCount
                    + "; packCount=" + CollectionUtils.size(state.packs));
            Logger.debug(TAG, "importWAStickersNow: skip empty snapshot; validStickerCount=" + state.stats.validStickerCount
                    + "; packCount=" + CollectionUtils.size(state.packs));
            return BuildResult.EMPTY;
        }
        WaAuthPerfTracer.logStage("snapshot_built", "validStickerCount=" + state.stats.validStickerCount
                + "; invalidStickerCount=" + state.stats.invalidStickerCount
                + "; packCount=" + CollectionUtils.size(state.packs)
                + "; stickerCount=" + CollectionUtils.size(state.stickers));
        return BuildResult.NON_EMPTY;
    }

    /**
     * Per-record keys are written first, then stale keys for ids that were in the previous list
     * but not in this one are removed. The version, set signature and id list are stored last.
     */
    private static void saveRecords(ImportState state) {
        KeyValueStore pref = KeyValueStore.getInstance();
        // Read before RECORD_IDS_KEY is overwritten below; otherwise the previous ids would be
        // lost and their keys never removed.
        List<String> oldRecordIds = loadCachedRecordIds();
        Set<String> newRecordIdSet = new LinkedHashSet<>();
        JSONArray array = new JSONArray();
        for (RecordFile record : state.records) {
            newRecordIdSet.add(record.recordId);
            array.put(record.recordId);
            pref.putString(buildPackKey(record.recordId), record.signature);
        }
        for (String oldRecordId : oldRecordIds) {
            if (!newRecordIdSet.contains(oldRecordId)) {
                pref.remove(buildPackKey(oldRecordId));
            }
        }
        pref.putString(DATA_VERSION_KEY, DATA_VERSION);
        pref.putString(RECORD_SIGNATURE_KEY, state.signature);
        pref.putString(RECORD_IDS_KEY, array.toString());
    }

    /**
     * Calls getPackCount, so each finish log runs one more store query to report the pack count
     * after the import.
     */
    private static void logImportFinish(ImportState state, ImportOutcome outcome, long packCountBefore) {
        Logger.debug(TAG, "importWAStickersNow: finish; outcome=" + outcome
                + "; imported=" + (outcome == ImportOutcome.IMPORTED_EMPTY
                || outcome == ImportOutcome.IMPORTED_NON_EMPTY)
                + "; rebuildRequired=" + state.rebuildRequired
                + "; versionChanged=" + state.versionChanged
                + "; recordSetChanged=" + state.recordSetChanged
                + "; fingerprintChanged=" + state.fingerprintChanged
                + "; packCountBefore=" + packCountBefore
                + "; packCountAfter=" + getPackCount()
                + "; scannedFileCount=" + state.stats.scannedFileCount
                + "; changedFileCount=" + state.stats.changedFileCount
                + "; unchangedFileCount=" + state.stats.unchangedFileCount
                + "; exceptionFileCount=" + state.stats.exceptionFileCount
                + "; jsonStickerCount=" + state.stats.jsonStickerCount
                + "; validStickerCount=" + state.stats.validStickerCount
                + "; invalidStickerCount=" + state.stats.invalidStickerCount
                + "; importedStickerCount=" + state.stats.importedStickerCount
                + "; importedPackCount=" + state.stats.importedPackCount);
    }

    /**
     * Yields "." plus the record's hash, then "_" and the sequence; for sequence 2 the suffix ends
     * in "_2". Packs from different records differ by their hash part.
     */
    private static String buildRecordSuffix(String recordId, int sequence) {
        return "." + AppUtils.hash(recordId) + "_" + sequence;
    }

    /**
     * Key for one record's stored file signature; it shares the "." plus hash part with the
     * record's file name.
     */
    private static String buildPackKey(String recordId) {
        return "wapack_k_." + AppUtils.hash(recordId);
    }

    /**
     * Sorting first makes the result independent of the order in the list file, so ["b","a"] and
     * ["a","b"] both hash "a\nb". An empty or null list skips hashing entirely.
     */
    private static String computeSignature(List<String> recordIds) {
        if (CollectionUtils.isEmpty(recordIds)) {
            return "";
        }
        List<String> copy = new ArrayList<>(recordIds);
        Collections.sort(copy);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < copy.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(copy.get(i));
        }
        return AppUtils.hash(builder.toString());
    }

    /**
     * Accepts an element that is already a JSON object or a string holding one. Any other type, or
     * a string that does not parse, gives null, and the caller counts that as an invalid sticker.
     */
    private static JSONObject toJsonObject(Object value) {
        try {
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
            if (value instanceof String) {
                return new JSONObject((String) value);
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Flattens line breaks into spaces so a preview stays on one log line, and cuts it to the
     * first 160 characters; a 200-character value logs its first 160.
     */
    private static String previewText(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        String normalized = value.replace('\n', ' ').replace('\r', ' ');
        if (normalized.length() <= 160) {
            return normalized;
        }
        return normalized.substring(0, 160);
    }
}
