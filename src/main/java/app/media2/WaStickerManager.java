/*
 * Lists sticker files in one directory and returns them as WASticker objects, either page by page
 * or around a chosen sticker. getStickerDirectory picks the folder. getStickerNames keeps the file
 * names in cachedStickerNames in descending name order; the list is seeded from a persisted copy
 * of up to 900 names and rescanned from disk once the wa_had_refresh flag has lapsed.
 * loadStickerPage walks a window of names, keeps .webp files that pass the animated filter and
 * returns a cursor name for the next call. removeSticker records paths that getPendingCount
 * subtracts from the name count.
 */
package app.media2;

import app.config2.ConfigLoader;

import storage.KeyValueStore;

import android.os.Environment;
import android.util.Pair;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.DebugUtils;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import app.brand.WaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;
import permission.PermissionChecker;
import permission.PermissionType;
import core.AppContext;
import files.StickerFile;

public abstract class WaStickerManager {

    private static final String altStickerDirPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";
    private static String stickerDirPath = Environment.getExternalStorageDirectory()
            + File.separator + "WhatsApp/Media/WhatsApp Stickers";
    /**
     * Read only in debug mode, where it takes priority over every other directory.
     */
    private static String overrideDirPath = null;

    /**
     * The result is the number of names minus the number of recorded paths, floored at 0: 120
     * names and 130 recorded paths give 0. Paths are counted, not matched against names, and any
     * Throwable gives 0.
     */
    public static int getPendingCount() {
        try {
            if (cachedStickerNames == null) {
                cachedStickerNames = listStickerNames();
            }

            int total = cachedStickerNames.size();
            int done = KeyValueStore.getInstance().getStringArray("download_wasticker_paths").length;
            return Math.max(total - done, 0);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Records the path in download_wasticker_paths, the array that getPendingCount subtracts. It
     * also drops the sticker from the in-memory list when that list holds entries.
     */
    public static void removeSticker(WASticker sticker) {
        if (sticker == null || StringUtils.isEmpty(sticker.getPath())) {
            return;
        }
        KeyValueStore.getInstance().appendToArray("download_wasticker_paths", sticker.getPath());
        if (!CollectionUtils.isEmpty(cachedStickers)) {
            cachedStickers.remove(sticker);
        }
    }

    private static void cacheStickerNames(final List<String> names) {
        ThreadUtils.post(() -> saveStickerNamesCache(names));
    }

    /**
     * Stores at most the first 900 names of the descending list, converted to an array from the
     * subList view; an empty list writes nothing and keeps the previous copy.
     */
    private static void saveStickerNamesCache(final List<String> names) {
        // 选择前N个文件夹, 避免字符串过长
        int size = Math.min(900, CollectionUtils.size(names));
        if (size == 0) {
            return;
        }
        List<String> subNames = names.subList(0, size);
        KeyValueStore.getInstance().putArray("wasticker_cache_names", subNames.toArray());
    }

    private static List<String> loadStickerNamesCache() {
        return new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("wasticker_cache_names")));
    }

    private static List<String> cachedStickerNames;

    /**
     * Sorts and then reverses, so names come in descending order: a.webp, c.webp, b.webp become
     * c.webp, b.webp, a.webp. Only a readable folder sets wa_had_refresh for 60 and queues the
     * persisted copy; a missing one returns an empty list and writes neither.
     */
    private static List<String> listStickerNames() {
        String[] names = new File(getStickerDirectory()).list();
        if (names == null) {
            return new ArrayList<>();
        } else {
            Arrays.sort(names);
            List<String> list = new ArrayList<>(Arrays.asList(names));
            Collections.reverse(list);
            KeyValueStore.getInstance().putWithExpiry("wa_had_refresh", 60L, true);
            cacheStickerNames(list);
            return list;
        }
    }

    /**
     * With names in memory, it returns them at once and, if wa_had_refresh has lapsed, rescans on
     * a background task, so this call still sees the old list. With none in memory, it loads the
     * persisted list and lists the folder on the calling thread only if that list is empty too.
     */
    public static List<String> getStickerNames() {
        if (!CollectionUtils.isEmpty(cachedStickerNames)) {
            if (!KeyValueStore.getInstance().getBoolean("wa_had_refresh", false)) {
                ThreadUtils.runAsync(() -> cachedStickerNames = listStickerNames());
            }

            return cachedStickerNames;
        } else {
            // 先用缓存的
            cachedStickerNames = loadStickerNamesCache();
            if (CollectionUtils.isEmpty(cachedStickerNames)) {
                cachedStickerNames = listStickerNames();
            }

            return cachedStickerNames;
        }


    }

    private static List<WASticker> cachedStickers;

    /**
     * Order of precedence: the debug override, then the scoped-storage cache folder, then one of
     * the two fixed paths as WaHelper.usesPrivateStorage decides.
     */
    public static String getStickerDirectory() {
        if (DebugUtils.isDebugMode() && overrideDirPath != null) {
            return overrideDirPath;
        }
        if (SafStickerHelper.isScopedStorageEnabled()) {
            return SafStickerHelper.getWaStickersCacheDir().getAbsolutePath();
        }
        return WaHelper.usesPrivateStorage(false) ? altStickerDirPath : stickerDirPath;
    }

    /**
     * Keeps 0 and 2 and maps every other value, 1 included, to 1. loadStickerPage keeps all
     * stickers for 0, only static ones for 1 and only animated ones for 2.
     */
    public static byte toFilterMode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public static Pair<String, List<WASticker>> loadNextStickers(String lastName, int count) {

        int value = ConfigLoader.getInstance().getStickerFilterType();
        return loadStickerPage(lastName, count, toFilterMode(value));
    }

    public static Pair<String, List<WASticker>> loadStickerPage(String lastName, int count, byte filterMode) {

        if (!PermissionChecker.of(AppContext.get(), PermissionType.STORAGE).isGranted()) {
            return new Pair<>("end", Collections.<WASticker>emptyList());
        }

        List<String> names = getStickerNames();
        if (CollectionUtils.isEmpty(names)) {
            return new Pair<>("end", Collections.<WASticker>emptyList());
        }
        // An unknown or null lastName gives indexOf -1 and so a start at 0. The same happens for
        // the cursor "end" unless a file has exactly that name.
        int idx = names.indexOf(lastName) + 1;
        idx = Math.max(0, idx);

        // The window holds count + 300 names so that skipped entries can still fill a page: with
        // 1000 names, idx 0 and count 20, it spans indexes 0 to 319.
        int randNum = 300;

        List<String> nextNames = names.subList(idx, Math.min(idx + count + randNum, names.size()));

        if (CollectionUtils.isEmpty(nextNames)) {
            return new Pair<>("end", Collections.<WASticker>emptyList());
        }

        // The cursor is the last accepted name. When nothing in this window was accepted it is the
        // last name of the window if more names follow, and "end" otherwise.
        String nextName = "end";
        final List<WASticker> newStickers = new LinkedList<>();
        for (String name : nextNames) {
            try {
                String path = getStickerDirectory() + File.separator + name;
                // Non-.webp entries are skipped without moving the cursor.
                if (!StringUtils.endsWith(path, ".webp")) {
                    continue;
                }
                StickerFile wf = StickerFile.fromPath(path);
                boolean anim = BitmapUtils.isAnimatedWebp(wf.getPath());
                if (filterMode != 0) {
                    if (anim && filterMode == 1) {
                        continue;
                    }
                    if (!anim && filterMode == 2) {
                        continue;
                    }
                }
                WASticker sticker = new WASticker();
                sticker.setPath(wf.getPath());
                sticker.setAuthor(UserCenter.getInstance().getPublisherName());
                sticker.setAnim(anim);
                sticker.setCreateTime(wf.lastModified());
                sticker.setSize(wf.length());
                newStickers.add(sticker);

                // Stops once count stickers are collected, leaving the cursor on the last accepted
                // name.
                if (CollectionUtils.size(newStickers) >= count) {
                    nextName = name;
                    break;
                }
                nextName = name;
            } catch (Throwable ignored) {
            }
        }

        // Example: with 1000 names, a window of indexes 0 to 319 with nothing accepted yields the
        // name at 319, so the next call starts at 320.
        if ("end".equals(nextName) && idx + nextNames.size() < names.size()) {
            nextName = nextNames.get(nextNames.size() - 1);
        }

        return new Pair<>(nextName, newStickers);

    }


    /**
     * With no sticker selected, reading starts at a random index. With one selected, it starts
     * just after that file's name, or at 0 if the name is not listed. It reads up to count + 10
     * names and returns as soon as count stickers are built.
     */
    public static List<WASticker> getStickersAround(WASticker selected, int count) {
        if (!PermissionChecker.of(AppContext.get(), PermissionType.STORAGE).isGranted()) {
            return Collections.emptyList();
        }

        List<String> names = getStickerNames();
        Logger.debug("WAStickerManager", "names size = " + names.size());
        // When count is at or above the number of names, the upper bound passed is 0.
        int idx = RandomUtils.nextInt(0, Math.max(0, CollectionUtils.size(names) - count));
        if (selected != null && !StringUtils.isEmpty(selected.getPath())) {
            idx = names.indexOf(StickerFile.fromPath(selected.getPath()).getName()) + 1;
            idx = Math.max(0, idx);
        }

        List<String> nextNames = names.subList(idx, Math.min(idx + count + 10, names.size()));
        if (CollectionUtils.isEmpty(nextNames)) {
            return Collections.emptyList();
        }

        final List<WASticker> newStickers = new LinkedList<>();
        for (String name : nextNames) {
            try {
                WASticker sticker = readSticker(getStickerDirectory() + File.separator + name);
                if (sticker == null) {
                    continue;
                }

                newStickers.add(sticker);
                if (CollectionUtils.size(newStickers) >= count) {
                    return newStickers;
                }
            } catch (Throwable ignored) {
            }
        }

        return newStickers;
    }

    /**
     * Builds the same fields as loadStickerPage but applies no animated filter; a non-.webp path
     * or any Throwable gives null.
     */
    public static WASticker readSticker(String fullPath) {
        try {
            if (StringUtils.endsWith(fullPath, ".webp")) {
                final StickerFile wf = StickerFile.fromPath(fullPath);
                WASticker sticker = new WASticker();
                sticker.setPath(wf.getPath());
                sticker.setAnim(BitmapUtils.isAnimatedWebp(wf.getPath()));
                sticker.setAuthor(UserCenter.getInstance().getPublisherName());
                sticker.setCreateTime(wf.lastModified());
                sticker.setSize(wf.length());
                return sticker;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Takes effect only in debug mode, through getStickerDirectory.
     */
    public static void setOverrideDirPath(String filterString) {
        overrideDirPath = filterString;
    }

}
