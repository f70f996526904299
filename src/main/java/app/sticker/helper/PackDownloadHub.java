package app.sticker.helper;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import api.sticker.PackApi;
import core.AppContext;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hub of pack downloads and uploads; its callers are told how each operation goes.
 */
public class PackDownloadHub {

    private final List<app.sticker.helper.DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(app.sticker.helper.DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(app.sticker.helper.DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Whether every sticker file of the pack is on disk (names resolved against the files dir). */
    public boolean isDownloaded(StickerPack pack) {
        if (pack == null || pack.getStickers() == null || pack.getStickers().isEmpty()) {
            return false;
        }
        for (Sticker sticker : pack.getStickers()) {
            String name = sticker.getImageFileName();
            File file = new File(name);
            if (name == null || !(file.isAbsolute() ? file : new File(AppContext.getContext().getFilesDir(), name)).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Publishes a local pack: exports its zip and uploads it (PackApi), off the main thread. */
    public void publishPack(FragmentActivity activity, StickerPack pack, boolean hidden, boolean silent, String portal) {
        for (app.sticker.helper.DownloadListener listener : listeners) {
            if (listener.isCurrentPack(pack)) {
                listener.onStart(pack);
            }
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> PackApi.exportPackZip(pack, portal));
    }

    /** A DownloadListener whose steps do nothing unless overridden; it accepts every pack. */
    public abstract static class DownloadListener<T extends StickerPack> implements app.sticker.helper.DownloadListener {
        @Override
        public void onStart(StickerPack pack) {
        }

        @Override
        public void onUploadSucceeded(StickerPack pack, OnlineStickerPack onlineStickerPack) {
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
        }

        @Override
        public void onFailed(StickerPack pack, Throwable e) {
        }

        @Override
        public boolean isCurrentPack(StickerPack pack) {
            return true;
        }
    }

    /** Progress of one pack operation (download, upload, whitelist refresh). */
    public interface OperationCallback {
        void onStart();

        /** progress counts toward max. */
        void onProgress(long progress, long max);

        void onError(int resultCode, String message);

        void onSuccess();

        void onComplete();
    }

    /** An OperationCallback whose steps do nothing unless overridden. */
    public abstract static class Listener implements OperationCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onError(int resultCode, String message) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onComplete() {
        }

        /** The user turned the operation down (e.g. WhatsApp's add dialog). */
        public void onCancel() {
        }
    }
}
