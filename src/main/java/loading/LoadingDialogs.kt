package loading

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import java.util.WeakHashMap

/** One modal progress dialog per activity: show() puts it up, dismiss() takes it down delayMs later. */
object LoadingDialogs {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun show(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing || dialogs[activity]?.isShowing == true) return
        val dialog = AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).create()
        dialogs[activity] = dialog
        dialog.show()
    }

    fun dismiss(activity: FragmentActivity?, delayMs: Long) {
        val dialog = activity?.let { dialogs.remove(it) } ?: return
        Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, delayMs)
    }
}
