/*
 * Single-method callback that receives crop bounds as a RectF when they change.
 */
package crop.callback;

import android.graphics.RectF;

public interface CropBoundsCallback {

    void onBoundsChanged(RectF cropBounds);

}
