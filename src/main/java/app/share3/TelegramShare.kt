/*
 * Shares to Telegram either as an image file through sendImageToPackage or, with the image flag
 * off, as the link text through shareTextToPackage. The text path needs a live activity; without
 * one, or without a link, nothing is sent.
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData

class TelegramShare : ShareTarget {
    override fun packageName(): String = "org.telegram.messenger"

    override fun getAppName(): String = "Telegram"

    override fun iconRes(): Int = R.drawable.ic_telegram

    override fun shortCode(): String = "TLG"

    override fun share(shareData: CommonShareData) {
        // This logs "imgShare" on both branches.
        Logger.log("Telegram", "imgShare")
        if (shareData.imageShareData?.functionTurnOn == true) {
            shareData.imageShareData?.shareImgFile?.let { file ->
                ShareHelper.sendImageToPackage(packageName(), file)
            }
        } else {
            val shareLink = shareData.shareLink ?: shareData.defaultShareLink
            if (shareLink != null) {
                shareData.activityRef?.get()?.let { activity ->
                    ShareHelper.shareTextToPackage(activity, packageName(), shareLink)
                }
            }
        }
    }
}
