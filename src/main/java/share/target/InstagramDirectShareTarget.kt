/*
 * Sends content to Instagram's direct-message screens rather than a general share. When image
 * sharing is on, the image goes to a photo handler activity; otherwise the link text goes to a
 * text handler activity. Both routes name an explicit activity class inside the Instagram package.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import logging.Logger
import share.CommonShareData
import com.bratelio.sticker.R

import android.app.Activity

class InstagramDirectShareTarget : ShareTarget {

    override fun packageName(): String = "com.instagram.android"

    override fun iconRes(): Int = R.drawable.share_logo_inspm

    override fun shortCode(): String = "INSPM"

    override fun getAppName(): String = "Chat"

    override fun share(
        shareData: CommonShareData
    ) {
        try {
            // When functionTurnOn is true but there is no image file, nothing is sent; the text
            // route runs only when the flag is off or imageShareData is null.
            if (shareData.imageShareData?.functionTurnOn == true) {
                shareData.imageShareData?.shareImgFile?.let { imgFile ->
                    ShareHelper.sendImageToComponent(
                        packageName(),
                        imgFile,
                        "com.instagram.direct.share.handler.DirectExternalMediaShareActivityPhoto"
                    )
                }
            } else {
                // The file argument is null, so only the link text (shareLink, else
                // defaultShareLink) is shared.
                ShareHelper.shareToPackage(
                    shareData.activityRef?.get() as? Activity,
                    packageName(),
                    null,
                    shareData.shareLink ?: shareData.defaultShareLink,
                    "com.instagram.direct.share.handler.DirectShareHandlerActivity"
                )
            }
        } catch (e: Exception) {
            // Failures are logged under shortCode and swallowed.
            Logger.error(shortCode(), e)
        }
    }
}
