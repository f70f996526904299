package adview

import android.view.ViewGroup

object AdViewUtils {
    /**
     * Empties the container the ad was shown in.
     */
    @JvmStatic
    fun release(container: ViewGroup?) {
        container?.removeAllViews()
    }
}
