package deeplink

import android.content.Intent

/** Routes deep links to the main screen. */
object DeepLinkRouter {
    /** Runs the pending deep link of the host screen. */
    interface Callback {
        fun run()
    }

    /** The "portal" extra of the intent, or the given default. */
    fun getPortal(intent: Intent?, default: String?): String =
        intent?.getStringExtra("portal")?.takeIf { it.isNotEmpty() } ?: default ?: "Main"
}
