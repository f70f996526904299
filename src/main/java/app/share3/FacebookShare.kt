/*
 * Shares to the Facebook app either as an image or as a plain-text link, chosen by the image flag
 * in the share data. The image path needs a live activity reference and an image file. The text
 * path looks up a Facebook activity that accepts plain-text sends and starts it directly. Failures
 * in the text path are logged, not rethrown.
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData
import core.AppContext

class FacebookShare : ShareTarget {
    override fun packageName(): String = "com.facebook.katana"

    override fun getAppName(): String = "Facebook"

    override fun iconRes(): Int = R.drawable.ic_facebook

    override fun shortCode(): String = "FaceBook"

    override fun share(shareData: CommonShareData) {
        // The explicit link wins over the default; when both are null and images are off, nothing
        // is shared.
        val shareLink = shareData.shareLink ?: shareData.defaultShareLink
        if (shareData.imageShareData?.functionTurnOn == true) {
            // The activity is not passed on and only gates the image send, so a collected activity
            // means no share.
            if (shareData.activityRef?.get() != null) {
                shareData.imageShareData?.shareImgFile?.let {
                    ShareHelper.sendImageToComponent(packageName(), it)
                }
            }
        } else if (shareLink != null) {
            textShare(shareLink)
        }
    }

    private fun textShare(shareLink: String) {
        Logger.log("TAG", "textShare")
        try {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
            }
            val flags =
                PackageManager.MATCH_DEFAULT_ONLY
            // Only activities in this package that answer a plain-text send are started. If none
            // match nothing happens, and only the first match is launched.
            val resInfos = AppContext.getContext().packageManager.queryIntentActivities(shareIntent, flags)
            for (resInfo in resInfos) {
                val actInfo = resInfo.activityInfo
                if (TextUtils.equals(actInfo.packageName, packageName())) {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        // The intent targets that exact activity by package and class name.
                        // NEW_TASK is set because the start goes through AppContext's context
                        // rather than an activity.
                        putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n$shareLink")
                        setPackage(actInfo.packageName)
                        setClassName(actInfo.packageName, actInfo.name)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    AppContext.getContext().startActivity(sendIntent)
                    break
                }
            }
        } catch (e2: Exception) {
            Logger.logException("KAKAO", e2)
        }
    }
}
