/*
 * Imports gallery photos as stickers. startScan runs scanIfNeeded on a background thread. That
 * method checks storage permission, the theme style flag, the need_scan flag and an atomic guard,
 * then calls scanGallery. scanGallery queries MediaStore for JPEG and PNG images, newest first,
 * and keeps the sizes that isValidStickerSize accepts. It passes each kept image to
 * copyImageToSticker, which scales it and saves it as a webp file under a key derived from the
 * path, skipping keys already listed under LocalStickerKey. Afterwards it sends a finish event and
 * stores need_scan as false.
 */
package app.media2;

import storage.KeyValueStore;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.core.StickerConfig;

import com.calrolin.common.utils.AppUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.FileUtils;

import logging.Logger;
import core.AppContext;
import event.EventBuilder2;
import permission.PermissionChecker;
import permission.PermissionType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StickerGalleryScanner {

    /**
     * Set by compareAndSet in scanIfNeeded so that only one thread runs scanGallery at a time; it
     * is reset when the scan returns.
     */
    private static AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * 扫描图库图片并导入为贴纸
     */
    public static void scanGallery() {
        // Used only to report time_used in the finish event.
        long startTime = System.currentTimeMillis();
        EventTracker.track("Scanner_Start");

        List<MediaBean> stickers = new ArrayList<>();

        // 查询所有的图片
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, //可获取文件的存储路径
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // Matches either MIME type; the two selectionArgs fill the placeholders in order.
        String selections = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " +
                MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png"};

        // Sorted by DATE_MODIFIED descending, so the newest images are copied first. A null cursor
        // leaves the list empty, and the finish event reports a count of 0.
        Cursor cursor = AppContext.getContext().getContentResolver().query(imgUri, columns, selections, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (null != cursor) {
            while (cursor.moveToNext()) {

                // Width and height are read first, so rejected images skip reading the other
                // columns.
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                if (!isValidStickerSize(width, height)) {
                    continue;
                }

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Integer division truncates: 2047 bytes gives 1 KB, and anything under 1024 bytes
                // gives 0.
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;//单位kb
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                stickers.add(new MediaBean(MediaBean.MediaType.Image, path, size, displayName, width, height));
            }
            cursor.close();
        }

        // Counts calls that return without throwing. This includes early returns for existing keys
        // and bitmaps that were not saved because no side was 512.
        int number = 0;
        for (MediaBean bean : stickers) {
            try {
                copyImageToSticker(bean);
                number++;
            } catch (Exception ignore) {
            }

            // True on the pass where the tenth call returns, and on any following pass whose call
            // threw, since number then stays at 10.
            if (number == 10) {
                notifyBatchDone();
            }
        }

        // Covers runs with 5 to 9 counted copies. Fewer than 5 never notify, and 10 or more were
        // already handled inside the loop.
        if (number >= 5 && number < 10) {
            notifyBatchDone();
        }
        // count reports all size-filtered candidates, not the number copied.
        EventTracker.sendMap("Scanner_Finish",
                EventBuilder2.create().put("scan_time", String.valueOf(KeyValueStore.getInstance().getLong("scan_time")))
                        .put("count", EventBuilder2.formatCount(stickers.size()))
                        .put("time_used", EventBuilder2.formatDuration(System.currentTimeMillis() - startTime))
                        .build());
    }

    /**
     * Examples: 0x0 returns true, 200x200 true, 200x300 false, 99x99 false, 3000x3000 true,
     * 3001x3001 false, and 0x200 false.
     */
    private static boolean isValidStickerSize(int width, int height) {
        if (width == 0 && height == 0) {
            return true;
        }
        if (width != height) {
            return false;
        }
        if (width < 100 || width > 3000) {
            return false;
        }
        return true;
    }

    private static void notifyBatchDone() {
        // no-op
    }

    private static void copyImageToSticker(MediaBean bean) {
        // The key comes from a hash of the path, so rescanning the same file yields the same key
        // and returns early once it is listed.
        String key = "sticker_photo_" + bean.key + ".webp";
        List<String> keySet = new ArrayList<>();
        Collections.addAll(keySet, KeyValueStore.getInstance().getStringArray("LocalStickerKey"));
        if (keySet.contains(key)) {
            return;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = AppContext.getContext()
                    .getContentResolver()
                    .openInputStream(Uri.fromFile(new File(bean.path)));
            bitmap = BitmapFactory.decodeStream(inputStream);
            // The scaled bitmap is saved only when one side is exactly 512; otherwise only its
            // size is logged.
            bitmap = BitmapUtils.scaleBitmap(bitmap);
            if (bitmap.getWidth() == 512 || bitmap.getHeight() == 512) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                BitmapUtils.compress(bitmap, outputStream, 100.0F);
                FileUtils.saveBytes(key, outputStream.toByteArray());
                // Records the new key in the local sticker order; the meaning of the two flags is
                // set by LocalStickerHelper.
                LocalStickerHelper.updateLocalStickerOrder(key, false, true);
            } else {
                Logger.debug("GalleryScanner", "copyImage2Sticker: width=" + bitmap.getWidth() + "; height=" + bitmap.getHeight());
            }
        } catch (Throwable e) {
            Logger.error("GalleryScanner", e);
        }
        // Runs after both success and failure, so the stream is closed and the bitmap recycled
        // either way.
        AppUtils.closeQuietly(inputStream);
        BitmapUtils.recycle(bitmap);
    }

    /**
     * 开启一个新线程最异步读取 图片数据
     */
    public static void startScan() {
        ThreadUtils.runInBackground(() -> scanIfNeeded());
    }

    private static void scanIfNeeded() {
        // Returns without touching need_scan, so a later call tries again once permission is
        // granted.
        if (!PermissionChecker.check(AppContext.getContext(), PermissionType.STORAGE).isGranted()) {
            return;
        }
        if (StickerConfig.themeStyle.isEnabled()) {
            return;
        }
        // need_scan defaults to true, so the first run scans. If another scan holds the guard,
        // this call returns at once without waiting.
        if (KeyValueStore.getInstance().getBoolean("need_scan", true) && scanning.compareAndSet(false, true)) {
            scanGallery();
            scanning.set(false);
            // Written only after a scan finishes, with the argument 3600L.
            KeyValueStore.getInstance().put("need_scan", 3600L, Boolean.FALSE);
        }
    }

    /**
     * 封装的一个图片数据
     */
    public static class MediaBean {

        /**
         * Holds the path, size in KB, display name and dimensions of one gallery image. Its
         * constructor derives key from a hash of the path, and copyImageToSticker uses key as the
         * sticker file name.
         */
        enum MediaType {
            Image
        }

        MediaType mType;
        String path; //文件路径
        int size; //文件大小
        String displayName; //文件名称
        int width; //宽
        int height; //高
        String key;

        public MediaBean(MediaType mType, String path, int size, String displayName, int width, int height) {
            this.mType = mType;
            this.path = path;
            this.size = size;
            this.displayName = displayName;
            this.width = width;
            this.height = height;
            this.key = AppUtils.hash(path);
        }

        @Override
        public String toString() {
            return "MediaBean{" +
                    "mType=" + mType +
                    ", path='" + path + '\'' +
                    ", size=" + size +
                    ", displayName='" + displayName + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
