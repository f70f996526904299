package com.bratelio.sticker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Fits the bitmap, centred, into a 512 x 512 transparent square, a sticker's size. */
    public static Bitmap normalize(Bitmap bitmap) {
        Bitmap fitted = resize(bitmap, 512, 512);
        Bitmap result = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(result).drawBitmap(fitted,
                (512 - fitted.getWidth()) / 2f, (512 - fitted.getHeight()) / 2f, null);
        return result;
    }

    /** Scales to exactly width x height. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Fits inside width x height, keeping the aspect ratio; a smaller bitmap is enlarged only when
     * upscale is set. Gives the bitmap itself when its size stays.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean upscale) {
        if (!upscale && bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
            return bitmap;
        }
        return resize(bitmap, width, height);
    }

    /** The photo at uri turned upright by its EXIF orientation; the bitmap itself when it needs no turn. */
    public static Bitmap fixOrientation(android.net.Uri uri, Bitmap bitmap) {
        int degree = webp.WebpUtils.INSTANCE.mapIndex(webp.WebpUtils.INSTANCE.resolveMediaType(core.AppContext.get(), uri));
        return degree == 0 ? bitmap : rotate(degree, bitmap);
    }

    /** A 512 x 512 sticker: the bitmap fitted inside, keeping the aspect ratio, centred on a clear square. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        return utils.ImageUtils.INSTANCE.fitBitmap(bitmap, 512, 512);
    }

    /** Fits inside width x height, keeping the aspect ratio. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** Whether the document behind uri (a WhatsApp sticker reached through the folder grant) may be written. */
    public static boolean isWritable(android.net.Uri uri) {
        androidx.documentfile.provider.DocumentFile file = androidx.documentfile.provider.DocumentFile.fromSingleUri(core.AppContext.get(), uri);
        return file != null && file.canWrite();
    }

    /** True when the content at uri starts with a WebP header (RIFF....WEBP). */
    public static boolean isWebp(android.net.Uri uri) {
        byte[] head = new byte[12];
        try (java.io.InputStream in = core.AppContext.get().getContentResolver().openInputStream(uri)) {
            return in != null && in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WEBP");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAnimated(java.io.File file) {
        return isAnimated(file.getAbsolutePath());
    }

    /** Width and height of the image file, read without decoding it; -1 when unreadable. */
    public static Pair<Integer, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    /** Nothing to set up: the encoders work on plain Android bitmaps. */
    public static void init() {
    }

    /** The pair of init: nothing was set up, so nothing is freed. */
    public static void release() {
    }

    /** A copy with its corners rounded to radius pixels; outside them it is transparent. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        new android.graphics.Canvas(result).drawRoundRect(new android.graphics.RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight()), radius, radius, paint);
        return result;
    }

    public static void recycle(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Recycles bitmap unless it is the same bitmap as kept. */
    public static void recycleIfNot(Bitmap bitmap, Bitmap kept) {
        if (bitmap != kept) {
            recycle(bitmap);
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

    /** Writes WebP at quality 0..100. */
    public static void compress(Bitmap bitmap, ByteArrayOutputStream stream, float quality) throws IOException {
        if (!bitmap.compress(Bitmap.CompressFormat.WEBP, Math.round(quality), stream)) {
            throw new IOException("compress failed");
        }
    }

    /** Writes WebP at quality 0..100, lossless when asked (where the system offers it). */
    public static void compress(Bitmap bitmap, ByteArrayOutputStream stream, float quality, boolean lossless) throws IOException {
        Bitmap.CompressFormat format = lossless && android.os.Build.VERSION.SDK_INT >= 30
                ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP;
        if (!bitmap.compress(format, Math.round(quality), stream)) {
            throw new IOException("compress failed");
        }
    }

    /** True when data holds an animated WebP (VP8X header with the animation flag). */
    public static boolean isAnimatedWebp(byte[] h) {
        return h.length >= 21 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P'
                && h[12] == 'V' && h[13] == 'P' && h[14] == '8' && h[15] == 'X' && (h[20] & 0x02) != 0;
    }

    /** Saves as WebP at full quality; false when the file cannot be written. */
    public static boolean saveAsWebp(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isAnimatedWebp(String path) {
        return isAnimated(path);
    }

    /** isAnimated for the content at uri; false when it cannot be read. */
    public static boolean isAnimated(android.net.Uri uri) {
        byte[] h = new byte[21];
        try (java.io.InputStream in = core.AppContext.get().getContentResolver().openInputStream(uri)) {
            int n = in == null ? -1 : in.read(h);
            return n >= 4 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8' || n == 21 && isAnimatedWebp(h);
        } catch (IOException e) {
            return false;
        }
    }

    /** True for a GIF or an animated WebP (VP8X header with the animation flag). */
    public static boolean isAnimated(String path) {
        byte[] h = new byte[21];
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            int n = in.read(h);
            if (n >= 4 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
                return true;
            }
            return n == 21 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                    && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P'
                    && h[12] == 'V' && h[13] == 'P' && h[14] == '8' && h[15] == 'X'
                    && (h[20] & 0x02) != 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves in the format the path's extension names (png, jpg/jpeg, else WebP). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.WEBP;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The bitmap turned clockwise by degree. */
    public static Bitmap rotate(int degree, Bitmap bitmap) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
