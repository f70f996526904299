/*
 * Delivers a saved bitmap with its uCrop EXIF info, image path and file name, or the failure
 * exception.
 */
package crop.callback;

import android.graphics.Bitmap;

import com.yalantis.ucrop.model.ExifInfo;

public interface BitmapSaveCallback {

    void onBitmapSaved(Bitmap bitmap, ExifInfo exifInfo, String imagePath, String fileName);

    void onFailure(Exception e);
}
