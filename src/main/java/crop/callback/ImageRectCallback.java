/*
 * Receives a result URI together with the x and y offsets and the image width and height.
 */
package crop.callback;

import android.net.Uri;

public interface ImageRectCallback {

    void onImageRect(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

}
