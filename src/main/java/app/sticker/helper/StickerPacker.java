package app.sticker.helper;

import api.sticker.StickerApi;

import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.BlockingUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.StreamUtils;
import com.calrolin.common.data.ModelParser;

import files.StickerFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The blocking file and network steps of StickerHelper; callers run them off the main thread. */
final class StickerPacker {
    private StickerPacker() {
    }

    /** Saves the sticker's original image as "<id>.webp" in the app files directory; false when it cannot be fetched. */
    static boolean canDownload(OnlineSticker sticker) {
        InputStream in = StreamUtils.openStream(sticker.getOriginal(), true);
        if (in == null) {
            return false;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(new File(FileUtils.rootDir, sticker.getId() + ".webp"))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Uploads the sticker's file under its id, waiting up to 8 seconds; true when the server took it. */
    static boolean packSticker(StickerFile file, String stickerId) {
        if (!file.exists()) {
            return false;
        }
        BlockingUtils.CountDownWaiter waiter = BlockingUtils.createWaiter(1);
        BlockingUtils.ResultHolder<Boolean> done = new BlockingUtils.ResultHolder<>();
        StickerApi.uploadStickerFile(file, stickerId, 8000L, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                done.set(Boolean.TRUE);
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                waiter.countDown();
            }
        });
        waiter.await(8000L);
        return Boolean.TRUE.equals(done.get());
    }

    /** Uploads the share background with its style template, waiting up to 8 seconds; the new background's id, or null. */
    static String buildShareUrl(StickerShareRequest shareRequest, String templateJson) {
        BlockingUtils.CountDownWaiter waiter = BlockingUtils.createWaiter(1);
        BlockingUtils.ResultHolder<String> bgId = new BlockingUtils.ResultHolder<>();
        StickerApi.uploadBackground(shareRequest, 8000L, templateJson, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                OnlineSticker background = ModelParser.createModel(result.getContent(), OnlineSticker.class);
                bgId.set(background == null ? null : background.getId());
                waiter.countDown();
            }

            @Override
            public void onFailure(Result result) {
                waiter.countDown();
            }
        });
        waiter.await(8000L);
        return bgId.get();
    }
}
