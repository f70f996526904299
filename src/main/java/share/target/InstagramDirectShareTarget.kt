package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import logging.Logger
import share.CommonShareData

import android.app.Activity

class InstagramDirectShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.instagram.android"

    override val iconRes: Int
        get() = R.drawable.share_logo_inspm

    override val shortName: String
        get() = "INSPM"

    override val appName: String
        get() = "Chat"

    override fun share(
        shareData: CommonShareData
    ) {
        try {
            val defaultShareLink = shareData.defaultShareLink()
            // With functionTurnOn, the image goes to the direct-share photo activity. Otherwise
            // the link text goes to the text handler activity, with no file.
            if (defaultShareLink?.functionTurnOn == true) {
                shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
                    ShareHelper.sendImageToComponent(
                        packageName,
                        imgFile,
                        "com.instagram.direct.share.handler.DirectExternalMediaShareActivityPhoto"
                    )
                }
            } else {
                // shareLink takes priority over defaultShareLink, and the activity passed here may
                // be null.
                ShareHelper.shareToPackage(
                    shareData.activityRef?.get() as? Activity,
                    packageName,
                    null,
                    shareData.shareLink ?: shareData.defaultShareLink,
                    "com.instagram.direct.share.handler.DirectShareHandlerActivity"
                )
            }
        } catch (e: Exception) {
            // Failures are logged under shortName and swallowed.
            Logger.error(shortName, e)
        }
    }
}
