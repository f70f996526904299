package app.recovery

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** What the recall dialog's button does. */
object RecoveryActions {
    /** Opens link in the app that shows it (newTask: in a task of its own); nothing if none can. */
    fun openLink(context: Context, link: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
