package app.sticker.helper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import core.AppContext;

/** Local copies of online sticker images. */
public final class LocalFileHelper {

    private LocalFileHelper() {
    }

    /**
     * The copy of a sticker that the app keeps among its stickers (in its files directory) under
     * fileName; null without a name. source is the sticker's own file.
     */
    public static File resolveStickerFile(File source, String fileName) {
        if (source == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        return new File(AppContext.get().getFilesDir(), fileName);
    }

    /**
     * Downloads the thumbnail at url into the cache as "thumb_<id>"; null when either is missing or
     * the download fails. It blocks, so it runs off the main thread.
     */
    public static File getThumbFile(String id, String url) {
        if (id == null || url == null || url.isEmpty()) {
            return null;
        }
        File file = new File(AppContext.get().getCacheDir(), "thumb_" + id);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
