package fcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratelio.sticker.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/** Downloads a notification image; call it off the main thread. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** The decoded image, or null when the url is empty or the download or decode fails. */
    public static Bitmap load(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        InputStream stream = StreamUtils.openStream(url, true);
        if (stream == null) {
            return null;
        }
        try (InputStream in = stream) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
