package app.sticker.helper;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

/**
 * Listener of the pack download session: told how a pack download/upload goes, for the packs it
 * accepts (isCurrentPack).
 */
public interface DownloadListener {
    void onStart(StickerPack pack);

    void onUploadSucceeded(StickerPack pack, OnlineStickerPack onlineStickerPack);

    void onUploadFailed(StickerPack pack);

    /** progress counts toward max. */
    void onProcess(StickerPack pack, long progress, long max);

    void onRequestPermissionFailed(StickerPack pack);

    void onFailed(StickerPack pack, Throwable e);

    boolean isCurrentPack(StickerPack pack);
}
