/*
 * Opens the system share flow with a plain-text ACTION_SEND that carries a subject and, when
 * available, the link, so the user can pick any app. isInstalled is fixed to true, and no package
 * is set on the intent.
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import android.app.Activity
import android.content.Intent
import com.bratelio.sticker.R
import share.CommonShareData
import core.AppContext

class MoreShare : ShareTarget {
    override fun packageName(): String = "More"

    override fun getAppName(): String = "More"

    override fun isInstalled(): Boolean = true

    override fun iconRes(): Int = R.drawable.ic_more

    override fun shortCode(): String = "MORE"

    override fun share(shareData: CommonShareData) {
        try {
            // Prefers the live activity and falls back to AppContext's context when the reference
            // is missing or collected.
            val ctx = shareData.activityRef?.get() ?: AppContext.getContext()
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.share_from_file_manager))
                val shareLink = shareData.shareLink ?: shareData.defaultShareLink
                // Both links may be null, and the text is then left out.
                if (shareLink != null) {
                    putExtra(Intent.EXTRA_TEXT, "Tap to download stickers $shareLink")
                }
                // Starting from a non-activity context needs NEW_TASK; an activity context keeps
                // the share in its own task.
                if (ctx !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            ctx.startActivity(sendIntent)
        } catch (e: java.lang.Exception) {
            Logger.logError("TAG", "error: ", e)
        }
    }
}
