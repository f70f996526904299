package com.bratelio.sticker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Perceptual hashes of images, to find stickers that look the same. */
public final class ImageHashUtils {
    private ImageHashUtils() {
    }

    /**
     * Difference hash: the image shrunk to 9x8 grey pixels, one bit a pixel for "brighter than
     * its right neighbour", as 16 hex digits. Empty for a null bitmap.
     */
    public static String dHash(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0L;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash <<= 1;
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                    hash |= 1L;
                }
            }
        }
        return String.format("%016x", hash);
    }

    /** The dHash of the image file at path; empty when it can't be decoded. */
    public static String fingerprint(String path) {
        return dHash(BitmapFactory.decodeFile(path));
    }

    private static int grey(int argb) {
        return (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
    }
}
