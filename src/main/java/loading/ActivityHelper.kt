package loading

import android.app.Activity
import android.app.ProgressDialog
import java.util.WeakHashMap

/** One modal loading dialog per activity. */
object ActivityHelper {
    private val dialogs = WeakHashMap<Activity, ProgressDialog>()

    @JvmStatic
    fun showLoading(activity: Activity, message: String, cancelable: Boolean) {
        if (activity.isFinishing) return
        val dialog = dialogs.getOrPut(activity) { ProgressDialog(activity) }
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    @JvmStatic
    fun dismissLoading(activity: Activity) {
        dialogs.remove(activity)?.takeIf { it.isShowing }?.dismiss()
    }
}
