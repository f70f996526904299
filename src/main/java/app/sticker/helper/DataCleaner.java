package app.sticker.helper;

import com.bratelio.sticker.utils.FileUtils;

import java.io.File;

import core.AppContext;

/** Empties the app's cache folder on shared storage (Android/data/PACKAGE/cache). */
public final class DataCleaner {

    private DataCleaner() {
    }

    /** Deletes everything in the external cache folder; without shared storage nothing is done. */
    public static void clear() {
        File dir = AppContext.getContext().getExternalCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.delete(file.getAbsolutePath());
            }
        }
    }
}
