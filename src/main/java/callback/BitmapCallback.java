package callback;

import android.graphics.Bitmap;

/** Receives a decoded bitmap, or the news that none could be had. */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onFailure();
}
