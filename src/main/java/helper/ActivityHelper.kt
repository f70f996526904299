package helper

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import java.util.WeakHashMap

/** One loading dialog per activity: shown over it while work runs, hidden when it ends. */
object ActivityHelper {
    private val dialogs = WeakHashMap<Context, ProgressDialog>()

    @JvmStatic
    fun showLoading(context: Context?, message: String?, cancelable: Boolean) {
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        val dialog = dialogs.getOrPut(context) { ProgressDialog(context) }
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun hideLoading(context: Context?) {
        if (context == null) return
        val dialog = dialogs.remove(context) ?: return
        if (dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (_: IllegalArgumentException) {
                // The window was already gone with its activity.
            }
        }
    }

    @JvmStatic
    fun showProgress(activity: Activity?, cancelable: Boolean) {
        showLoading(activity, null, cancelable)
    }

    @JvmStatic
    fun hideProgress(activity: Activity?) {
        hideLoading(activity)
    }
}
