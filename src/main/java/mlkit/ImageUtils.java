/*
 * Singleton helper that picks the backing data of an ML Kit InputImage by its format: a bitmap for
 * format -1, which InputImage uses for bitmap input, a byte buffer for NV21 and YV12, and a media
 * image for YUV_420_888. wrapImage and getAllocationSize use the same format dispatch.
 */
package mlkit;

import android.graphics.ImageFormat;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

/**
 * Common utilities for image handling.
 */
public class ImageUtils {
    private static final GmsLogger LOGGER = new GmsLogger("MLKitImageUtils", "");
    private static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the underlying data of the given {@link InputImage} inside an {@link IObjectWrapper}.
     */
    public IObjectWrapper wrapImage(InputImage image) throws MlKitException {
        // Any format other than the four handled here ends in an MlKitException.
        int format = image.getFormat();
        if (format == -1) {
            return ObjectWrapper.wrap(Preconditions.checkNotNull(image.getBitmapInternal()));
        }
        if (format != ImageFormat.NV21 && format != ImageFormat.YV12) {
            if (format == ImageFormat.YUV_420_888) {
                return ObjectWrapper.wrap(image.getMediaImage());
            }

            throw new MlKitException("Unsupported image format: " + image.getFormat(), 3);
        }
        return ObjectWrapper.wrap(Preconditions.checkNotNull(image.getByteBuffer()));
    }

    /**
     * Gets the allocation size of the given image.
     */
    public int getAllocationSize(InputImage image) {
        // YUV_420_888 is sized from the first plane's buffer limit times 3/2: a limit of 307200
        // gives 460800. Unsupported formats return 0 instead of throwing.
        if (image.getFormat() == -1) {
            return Preconditions.checkNotNull(image.getBitmapInternal()).getAllocationByteCount();
        }
        if (image.getFormat() != ImageFormat.NV21 && image.getFormat() != ImageFormat.YV12) {
            if (image.getFormat() != ImageFormat.YUV_420_888) {
                return 0;
            }
            return Preconditions.checkNotNull(
                    image.getPlanes())[0].getBuffer().limit() * 3 / 2;
        } else {
            return Preconditions.checkNotNull(image.getByteBuffer()).limit();
        }
    }
}
