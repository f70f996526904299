package dialog

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * One loading dialog per activity: shown over it while work runs, hidden when it ends. Given a
 * timeout, a dialog still up then is hidden and the caller's action runs (the work counts as
 * given up).
 */
object ActivityHelper {
    private val dialogs = WeakHashMap<Context, WeakReference<ProgressDialog>>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    @JvmOverloads
    fun showLoading(
        context: Context?,
        message: String? = null,
        cancelable: Boolean = false,
        timeout: Long = 0,
        onTimeout: Runnable? = null
    ) {
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        // Callers may ask from a worker thread (StylePackCreatorActivity's submit); a dialog is made on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { showLoading(context, message, cancelable, timeout, onTimeout) }
            return
        }
        val dialog = dialogs[context]?.get() ?: ProgressDialog(context).also { dialogs[context] = WeakReference(it) }
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) dialog.show()
        if (timeout > 0) {
            main.postDelayed({
                if (dialogs[context]?.get() === dialog && dialog.isShowing) {
                    hideLoading(context)
                    onTimeout?.run()
                }
            }, timeout)
        }
    }

    /** Hides the dialog, after delay ms when delay is above 0. */
    @JvmStatic
    @JvmOverloads
    fun hideLoading(context: Context?, delay: Long = 0) {
        if (context == null) return
        if (delay > 0) {
            main.postDelayed({ hideLoading(context) }, delay)
            return
        }
        val dialog = dialogs.remove(context)?.get() ?: return
        if (dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (_: IllegalArgumentException) {
                // The window was already gone with its activity.
            }
        }
    }

    // The same two calls under the other names the screens use.
    @JvmStatic
    @JvmOverloads
    fun showProgress(
        context: Context?,
        message: String? = null,
        cancelable: Boolean = false,
        timeout: Long = 0,
        onTimeout: Runnable? = null
    ) = showLoading(context, message, cancelable, timeout, onTimeout)

    @JvmStatic
    fun showProgress(context: Context?, cancelable: Boolean) = showLoading(context, null, cancelable)

    @JvmStatic
    fun prepare(context: Context?, cancelable: Boolean) = showLoading(context, null, cancelable)

    @JvmStatic
    fun showMessage(context: Context?, message: String?, cancelable: Boolean, timeout: Long, onTimeout: Runnable?) =
        showLoading(context, message, cancelable, timeout, onTimeout)

    @JvmStatic
    fun showWithAction(context: Context?, message: String?, cancelable: Boolean, timeout: Long, onTimeout: Runnable?) =
        showLoading(context, message, cancelable, timeout, onTimeout)

    @JvmStatic
    @JvmOverloads
    fun hideProgress(context: Context?, delay: Long = 0) = hideLoading(context, delay)

    @JvmStatic
    fun dismissLoading(context: Context?) = hideLoading(context)

    @JvmStatic
    fun hideLoadingDelayed(context: Context?, delay: Long) = hideLoading(context, delay)

    @JvmStatic
    fun hideProgressDelayed(context: Context?, delay: Long) = hideLoading(context, delay)

    @JvmStatic
    fun completeDelayed(context: Context?, delay: Long) = hideLoading(context, delay)
}
