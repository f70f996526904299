package loading

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** One modal progress dialog per activity: show() puts it up, dismiss() takes it down delayMs later. */
object LoadingDialogs {
    private val dialogs = WeakHashMap<Activity, WeakReference<Dialog>>()

    fun show(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing || dialogs[activity]?.get()?.isShowing == true) return
        val dialog = AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).create()
        dialogs[activity] = WeakReference(dialog)
        dialog.show()
    }

    fun dismiss(activity: FragmentActivity?, delayMs: Long) {
        val dialog = activity?.let { dialogs.remove(it)?.get() } ?: return
        Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, delayMs)
    }
}
