package cache;

import com.bratelio.sticker.utils.FileUtils;

import java.io.File;

/** Empties the app's cache folder: files the app makes again when it needs them. */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    /** Deletes everything in the app's internal cache folder; the folder itself stays. */
    public static void clear() {
        File[] files = AppCache.getContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.delete(file.getAbsolutePath());
            }
        }
    }
}
