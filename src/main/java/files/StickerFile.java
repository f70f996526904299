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

    /** The name of the sticker's copy in the app's files directory. */
    public String getCacheName() {
        return getName();
    }
}
