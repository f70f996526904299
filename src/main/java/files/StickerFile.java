package files;

import java.io.File;

/** A sticker's file, by its path. */
public class StickerFile extends File {
    public StickerFile(String path) {
        super(path);
    }

    public static StickerFile fromPath(String path) {
        return new StickerFile(path);
    }

    public static StickerFile of(String path) {
        return fromPath(path);
    }

    public static StickerFile from(File file) {
        return fromPath(file.getPath());
    }

    /** Calls visitor for every file below this folder, depth first, until it returns false. */
    public boolean walk(java.util.function.Predicate<StickerFile> visitor) {
        File[] children = listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            StickerFile file = from(child);
            if (file.isDirectory() ? !file.walk(visitor) : !visitor.test(file)) {
                return false;
            }
        }
        return true;
    }

    public android.net.Uri toUri() {
        return android.net.Uri.fromFile(this);
    }

    /** The file's size in bytes. */
    public long getSize() {
        return length();
    }

    /** The name of the sticker's copy in the app's files directory. */
    public String getCacheName() {
        return getName();
    }
}
