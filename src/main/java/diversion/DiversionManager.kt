package diversion

import androidx.fragment.app.FragmentActivity
import app.diversion.DiversionManager as Diversions

/** Shows the partner-app dialog on the main screen when its promotion is switched on. */
object DiversionManager {
    /** True when the dialog is shown. */
    fun showIfNeeded(activity: FragmentActivity, listener: DiversionListener): Boolean {
        if (!Diversions.resolveInfo("Dialog").action.isEnabled()) return false
        listener.onShow()
        return true
    }
}
