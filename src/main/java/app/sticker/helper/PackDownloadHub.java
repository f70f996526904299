package app.sticker.helper;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import api.sticker.PackApi;
import app.brand.ShareHelper;
import core.AppContext;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import com.bratelio.sticker.pack.StickerPackLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import upload.PackUploadCallback;

/**
 * Hub of pack downloads and uploads; its callers are told how each operation goes.
 */
public class PackDownloadHub {

    private final List<app.sticker.helper.DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PackDownloadListener> packListeners = new CopyOnWriteArrayList<>();
    private final List<OnlineStickerPack> downloading = new CopyOnWriteArrayList<>();

    public void addListener(app.sticker.helper.DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(app.sticker.helper.DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addListener(PackDownloadListener listener) {
        if (listener != null && !packListeners.contains(listener)) {
            packListeners.add(listener);
        }
    }

    public void removeListener(PackDownloadListener listener) {
        packListeners.remove(listener);
    }

    /** Whether every sticker file of the pack is on disk (names resolved against the files dir). */
    public boolean isDownloaded(StickerPack pack) {
        if (pack == null || pack.getStickers() == null || pack.getStickers().isEmpty()) {
            return false;
        }
        for (Sticker sticker : pack.getStickers()) {
            String name = sticker.getImageFileName();
            File file = name == null ? null : new File(name);
            if (name == null || !(file.isAbsolute() ? file : new File(AppContext.getContext().getFilesDir(), name)).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads an online pack off the main thread: each sticker's image (and the tray icon) into
     * the files dir, named by the pack's id, then adds the pack to the device's packs. Listeners that
     * accept the pack hear the start, a step per image, and the installed pack or the failure.
     */
    public void download(FragmentActivity activity, OnlineStickerPack pack) {
        for (PackDownloadListener listener : packListeners) {
            if (listener.isCurrentPack(pack)) {
                listener.onStart(pack);
            }
        }
        downloading.add(pack);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // Plain names in the files dir, as the sticker provider serves them.
                File dir = AppContext.getContext().getFilesDir();
                List<Sticker> stickers = new ArrayList<>();
                List<OnlineStickerPack.Sticker> online = pack.getStickers();
                for (int i = 0; i < online.size(); i++) {
                    File file = new File(dir, pack.getIdentifier() + "_" + i + ".webp");
                    fetch(online.get(i).getOriginal(), file);
                    stickers.add(new Sticker(file.getName()));
                    for (PackDownloadListener listener : packListeners) {
                        if (listener.isCurrentPack(pack)) {
                            listener.onProcess(pack, i + 1, online.size());
                        }
                    }
                }
                File tray = new File(dir, pack.getIdentifier() + "_tray.png");
                fetch(pack.getTrayImageFile(), tray);
                StickerPack localPack = new StickerPack(pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                        tray.getName(), "1", false, "", "", "", "", "", pack.getAnim());
                localPack.setStickers(stickers);
                StickerPackLoader.addStickerPack(AppContext.getContext(), localPack);
                downloading.remove(pack);
                for (PackDownloadListener listener : packListeners) {
                    if (listener.isCurrentPack(pack)) {
                        listener.onSuccess(pack, localPack);
                    }
                }
            } catch (Exception e) {
                downloading.remove(pack);
                for (PackDownloadListener listener : packListeners) {
                    if (listener.isCurrentPack(pack)) {
                        listener.onFailed(pack, e);
                    }
                }
            }
        });
    }

    /** Tells the listeners again of the downloads still running, as a start. */
    public void refresh() {
        for (OnlineStickerPack pack : downloading) {
            for (PackDownloadListener listener : packListeners) {
                if (listener.isCurrentPack(pack)) {
                    listener.onStart(pack);
                }
            }
        }
    }

    /** Shares the online pack's link as text. */
    public void shareOnlinePack(FragmentActivity activity, OnlineStickerPack pack) {
        ShareHelper.sendText(activity, pack.getShareLink());
    }

    private static void fetch(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Publishes a local pack: registers it on the server (PackApi.uploadPack, searchable unless hidden),
     * then exports its zip and uploads it off the main thread. Listeners hear the server's pack or the failure.
     */
    public void publishPack(FragmentActivity activity, StickerPack pack, boolean hidden, boolean silent, String portal) {
        for (app.sticker.helper.DownloadListener listener : listeners) {
            if (listener.isCurrentPack(pack)) {
                listener.onStart(pack);
            }
        }
        PackApi.uploadPack(null, pack, hidden, null, new PackUploadCallback() {
            @Override
            public void onResult(boolean refresh, boolean hasMore, List<?> packs) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> PackApi.exportPackZip(pack, portal));
                for (app.sticker.helper.DownloadListener listener : listeners) {
                    if (listener.isCurrentPack(pack)) {
                        listener.onUploadSucceeded(pack, (OnlineStickerPack) packs.get(0));
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                for (app.sticker.helper.DownloadListener listener : listeners) {
                    if (listener.isCurrentPack(pack)) {
                        listener.onUploadFailed(pack);
                    }
                }
            }
        });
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
        public void onProcess(StickerPack pack, long progress, long max) {
        }

        @Override
        public void onRequestPermissionFailed(StickerPack pack) {
        }

        @Override
        public boolean isCurrentPack(StickerPack pack) {
            return true;
        }
    }

    /**
     * Listener of online pack downloads, for the packs it accepts (isCurrentPack): told the start,
     * the progress, the installed local pack or how it failed.
     */
    public interface PackDownloadListener {
        boolean isCurrentPack(OnlineStickerPack pack);

        void onStart(OnlineStickerPack pack);

        /** progress counts toward max. */
        void onProcess(OnlineStickerPack pack, long progress, long max);

        void onDownloadFailed(OnlineStickerPack pack);

        void onSuccess(OnlineStickerPack pack, StickerPack localPack);

        void onFailed(OnlineStickerPack pack, Throwable e);

        void onRequestPermissionFailed(OnlineStickerPack pack);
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

        /** The operation was given up before it could start. */
        public void onCancel() {
        }
    }
}
