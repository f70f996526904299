package app.diversion

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A partner app promoted at a place of the app ("Hover", ...): its package, display style, and
 * whether the promotion is switched on.
 */
class DiversionInfo(val androidId: String?, val style: Int, val action: DiversionAction) {
    /** Opens the partner app, or its store page when it is not installed; portal names the caller. */
    fun open(context: Context) = openWith(context)

    fun openWith(context: Context, title: String = "", portal: String = "") {
        val pkg = androidId ?: return
        val launch = context.packageManager.getLaunchIntentForPackage(pkg)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg&referrer=utm_source%3D$portal"))
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(launch) }
    }
}

/** first: the place name; second: whether the promotion is switched on there. */
class DiversionAction(val first: String, val second: Boolean) {
    fun isEnabled(): Boolean = second

    fun value(): Any = second

    val value: Any get() = second
}
