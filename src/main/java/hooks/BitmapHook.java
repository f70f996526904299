package hooks;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface BitmapHook {
    Bitmap scale(Bitmap bitmap, int width, int height);

    Bitmap resize(Bitmap bitmap, int width, int height);

    void recycle(Bitmap... bitmaps);

    boolean save(Bitmap bitmap, String path);

    void compress(Bitmap bitmap, ByteArrayOutputStream stream, float quality) throws IOException;
}
