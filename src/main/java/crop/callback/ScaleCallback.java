/*
 * Single-method callback that receives a new float scale value.
 */
package crop.callback;

public interface ScaleCallback {

    void onScaleChanged(float scale);

}
