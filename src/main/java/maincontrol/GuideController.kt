package maincontrol

import android.app.Dialog
import androidx.fragment.app.FragmentActivity

/**
 * The main screen's guides and the ad shown when it resumes. There is no ad on the main screen
 * here, so showAd reports that none was shown.
 */
class GuideController(private val activity: FragmentActivity) {
    private var dialog: Dialog? = null

    /** True when a guide consumed the back press. */
    fun onBackPressed(): Boolean {
        val current = dialog ?: return false
        if (!current.isShowing) return false
        current.dismiss()
        return true
    }

    /** True when an ad is shown; onClosed runs after it closes. */
    fun showAd(onClosed: () -> Unit): Boolean = false

    fun currentDialog(): Dialog? = dialog

    fun onPause() {}

    fun release() {
        dialog?.dismiss()
        dialog = null
    }
}
