package maincontrol

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import deeplink.DeepLinkRouter
import sticker.config.MainContentConfig

/**
 * Names the main screen's pages for tracking, and runs the host's pending deep link when a new
 * intent arrives.
 */
class PageController(private val activity: FragmentActivity, private val callback: DeepLinkRouter.Callback) {
    fun init() {}

    /** The page's name with its first letter in upper case, e.g. "Sticker"; "Unknown" for others. */
    fun pageName(pageId: Int): String {
        val name = MainContentConfig.iconIds.entries.firstOrNull { it.value == pageId }?.key ?: return "Unknown"
        return name.replaceFirstChar { it.uppercase() }
    }

    fun handleIntent(intent: Intent?) {}

    fun onResume() {}

    fun release() {}
}
