package app.sticker.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
     * Copies a sticker's cached image into the app's cache as "sticker_<hash of uri>", so it
     * outlives the image cache; null without a source or when the copy fails. It blocks, so it
     * runs off the main thread.
     */
    public static File copyToLocal(File source, String uri) {
        if (source == null || uri == null) {
            return null;
        }
        File file = new File(AppContext.get().getCacheDir(), "sticker_" + Integer.toHexString(uri.hashCode()));
        try {
            Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            return null;
        }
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

    /**
     * Saves a copy of the sticker image into the shared Pictures, named after the pack; nothing
     * without a file. It blocks, so it runs off the main thread.
     */
    public static void export(File file, String packId) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (packId == null ? "sticker" : packId) + "_" + file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/webp");
        ContentResolver resolver = AppContext.get().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        }
    }
}
