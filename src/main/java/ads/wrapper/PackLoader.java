package ads.wrapper;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.calrolin.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sticker.helper.LocalFileHelper;

/**
 * Loads an online pack's sticker images into the cache off the main thread, then tells on the
 * main thread whether every image loaded, with the files that did.
 */
public class PackLoader {
    private ResultCallback callback;

    public static PackLoader load(OnlineStickerPack pack) {
        PackLoader loader = new PackLoader();
        ThreadUtils.runOnWorker(() -> {
            List<File> files = new ArrayList<>();
            for (OnlineStickerPack.Sticker sticker : pack.getStickers()) {
                File file = LocalFileHelper.getThumbFile(sticker.getId(), sticker.getOriginal());
                if (file != null) {
                    files.add(file);
                }
            }
            boolean success = files.size() == pack.getStickers().size();
            ThreadUtils.post(() -> {
                if (loader.callback != null) {
                    loader.callback.onResult(success, files);
                }
            });
        });
        return loader;
    }

    public void onResult(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(boolean success, List<File> files);
    }
}
