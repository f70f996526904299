package imagecache;

import java.io.File;

import core.AppContext;
import storage.KeyValueStore;

/** Local copies of remote images (files/image_cache), and whether animations may play. */
public class ImageCacheService {
    /** The path of the local copy named fileName, or null when there is none. */
    public String getLocalPath(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        File file = new File(new File(AppContext.get().getFilesDir(), "image_cache"), fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Animations play unless the user turned them off ("support_anim"). */
    public boolean isAnimationEnabled() {
        return KeyValueStore.getInstance().getBoolean("support_anim", true);
    }
}
