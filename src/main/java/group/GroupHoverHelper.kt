package group

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.config2.DefaultConfig

/** The entry points into the app's WhatsApp group: a banner, the hover buttons. */
object GroupHoverHelper {
    /** The group link, the first of remote "join_to_whatsapp_group" (a JSON list); null when none. */
    private fun groupLink(): String? =
        (DefaultConfig.getWhatsappGroupLinks(FirebaseRemoteConfig.getInstance()).firstOrNull() as? String)?.takeIf { it.isNotEmpty() }

    /** Whether there is a group to join. */
    @JvmStatic
    fun isEnabled(): Boolean = groupLink() != null

    /** Opens the group's invite link (in WhatsApp), after onJoin; nothing without an activity or a link. */
    @JvmStatic
    fun joinGroup(activity: Activity?, onJoin: () -> Unit) {
        val link = groupLink() ?: return
        activity ?: return
        onJoin()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    @JvmStatic
    fun openGroup(activity: Activity?, onOpen: () -> Unit) = joinGroup(activity, onOpen)

    @JvmStatic
    fun show(context: Context, onJoin: () -> Unit) = joinGroup(context as? Activity, onJoin)
}
