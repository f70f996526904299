/*
 * Counts files in two external-storage folders on background tasks and reports a sticker count
 * event. startWaScan returns early unless storage permission is granted or scoped storage is
 * enabled, then posts the status scan and the sticker scan. Each scan runs as a named ThreadUtils
 * task guarded by its own volatile running flag, which is checked and set under the class lock and
 * cleared in finally. The status scan tallies files by MIME type and then skips itself for 24
 * hours through a KeyValueStore flag. The sticker scan counts sticker entries and sends
 * Base_WAScan_Count.
 */
package app.media2;

import storage.KeyValueStore;

import android.os.Environment;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import com.bratelio.sticker.utils.FileUtils;
import files.StickerFile;
import core.AppContext;
import analytics.EventTracker;
import event.EventBuilder2;
import permission.PermissionChecker;
import permission.PermissionType;

public abstract class WaStatusScanner {

    private static final String statusDirPath = Environment.getExternalStorageDirectory()
            + File.separator + "WhatsApp/Media/.Statuses";

    /**
     * Each flag is set by the task that wins the check under the class lock and cleared in that
     * task's finally, so a second task of the same kind returns at once while one is running; the
     * two flags are independent of each other.
     */
    private static volatile boolean stickerScanRunning = false;
    private static volatile boolean statusScanRunning = false;


    static String getStatusDirPath() {
        return statusDirPath;
    }

    static boolean isStickerScanRunning() {
        return stickerScanRunning;
    }

    static boolean isStatusScanRunning() {
        return statusScanRunning;
    }

    static void setStickerScanRunning(boolean running) {
        stickerScanRunning = running;
    }

    static void setStatusScanRunning(boolean running) {
        statusScanRunning = running;
    }


    /**
     * Two hops: the posted call only hands a named task to ThreadUtils.execute in scanStatuses,
     * and that task does the work.
     */
    private static void scheduleStatusScan() {
        ThreadUtils.post(() -> scanStatuses());
    }

    private static void scanStatuses() {
        ThreadUtils.execute(new ThreadUtils.Task2("Scan.Status") {
            @Override
            public void run() {
                // The early return sits before the try, so a task that finds the flag already set
                // leaves it for the running task to clear.
                synchronized (WaStatusScanner.class) {
                    if (isStatusScanRunning()) {
                        return;
                    }
                    setStatusScanRunning(true);
                }
                try {
                    KeyValueStore helper = KeyValueStore.getInstance();
                    // 过期时间24小时
                    if (helper.getBoolean("wa_status_scanned", false)) {
                        return;
                    }

                    StickerFile sticker2File = StickerFile.fromPath(getStatusDirPath());
                    Map<String, Integer> stats = new HashMap<>();
                    // A lambda cannot reassign a captured local, so the running total lives in an
                    // AtomicInteger holder.
                    AtomicInteger total = new AtomicInteger(0);
                    sticker2File.walk(file -> {

                        if (!StringUtils.isEqual(file.getName(), ".nomedia")) {

                            try {
                                // total is raised before the MIME lookup, so a file whose lookup
                                // throws counts in total but under no type. Example: two files of
                                // one type, one of another and a .nomedia give total 3 and two
                                // stats entries, 2 and 1.
                                total.incrementAndGet();
                                String mineType = FileUtils.getMimeType(file.toUri().toString());
                                if (!stats.containsKey(mineType)) {
                                    stats.put(mineType, 0);
                                }
                                stats.put(mineType, stats.get(mineType) + 1);
                            } catch (Exception e) {

                            }

                        }

                        return true;
                    });

                    // An empty or missing folder leaves the flag unset, so the next startWaScan
                    // scans again.
                    if (total.get() < 1) {
                        return;
                    }
                    // 24 * 3600 * 1000 = 86,400,000 ms, well inside int range.
                    helper.putWithExpiryMillis("wa_status_scanned", 24 * 3600 * 1000, true);
                    // the parameters are collected but not reported
                    EventBuilder2.ParamsBuilder aBuilder = EventBuilder2.create().put("count", EventBuilder2.numberValue(total.get()));
                    for (String key : stats.keySet()) {
                        aBuilder.put(key, EventBuilder2.numberValue(stats.get(key)));
                    }
                } catch (Exception e) {
                    Logger.exception("WAScanner", e);
                } finally {
                    setStatusScanRunning(false);
                }
            }
        });
    }

    private static void scheduleStickerScan() {
        ThreadUtils.post(() -> scanStickers());
    }

    private static void scanStickers() {
        ThreadUtils.execute(new ThreadUtils.Task2("Scan.Sticker") {
            @Override
            public void run() {
                synchronized (WaStatusScanner.class) {
                    if (isStickerScanRunning()) {
                        return;
                    }
                    setStickerScanRunning(true);
                }
                try {


                    // Under scoped storage the count comes from cached document URIs and this
                    // branch returns in every case, so wa_sticker_count is not written on this
                    // path.
                    if (SafStickerHelper.isScopedStorageEnabled()) {
                        SafStickerHelper.loadCachedDocUris();

                        List<?> uris = SafStickerHelper.getCachedWaUris(true);
                        if (!uris.isEmpty()) {

                            int totalCount = uris.size();

                            // The event is sent only while wa_scan_count_stats reads 1 or less.
                            int scanCount = KeyValueStore.getInstance().getInt("wa_scan_count_stats");
                            if (scanCount > 1) {
                                return;
                            }
                            EventBuilder2.ParamsBuilder params = EventBuilder2.create()
                                    .put("count", EventBuilder2.intValue(totalCount));
                            EventTracker.sendMap("Base_WAScan_Count", params.build());
                        }
                        return;
                    }


                    // list() gives null for a missing or unreadable folder, counted as 0. The
                    // count is stored before the wa_scan_count_stats check, so it is kept even
                    // when no event is sent.
                    String[] allFiles = new File(WaStickerManager.getStickerDirectory()).list();
                    int totalCount = (allFiles == null) ? 0 : allFiles.length;
                    KeyValueStore.getInstance().putInt("wa_sticker_count", totalCount);

                    int scanCount = KeyValueStore.getInstance().getInt("wa_scan_count_stats");

                    if (scanCount > 1) {
                        return;
                    }

                    EventBuilder2.ParamsBuilder params = EventBuilder2.create()
                            .put("count", EventBuilder2.intValue(totalCount));
                    EventTracker.sendMap("Base_WAScan_Count", params.build());
                } catch (Exception e) {
                    Logger.exception("WAScanner", e);
                } finally {
                    setStickerScanRunning(false);
                }
            }
        });
    }

    public static void startWaScan() {

        if (!PermissionChecker.of(AppContext.get(), PermissionType.STORAGE).isGranted()
                && !SafStickerHelper.isScopedStorageEnabled()) {
            return;
        }

        scheduleStatusScan();
        scheduleStickerScan();
    }

}
