/*
 * Reports a loaded image URI, a finished crop's result URI with offsets and size, or an error.
 */
package crop.callback;

import android.net.Uri;

public interface CropCallback {

    void onImageLoaded(Uri imageUri);

    void onCropFinished(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onError(Throwable e);

}
