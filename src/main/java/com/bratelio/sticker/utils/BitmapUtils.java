package com.bratelio.sticker.utils;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Scales to exactly width x height. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Fits inside width x height, keeping the aspect ratio. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    public static void recycle(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Saves as PNG; false when the file cannot be written. */
    public static boolean save(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes WebP at quality 0..1. */
    public static void compress(Bitmap bitmap, ByteArrayOutputStream stream, float quality) throws IOException {
        if (!bitmap.compress(Bitmap.CompressFormat.WEBP, Math.round(quality * 100), stream)) {
            throw new IOException("compress failed");
        }
    }
}
