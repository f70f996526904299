/*
 * Shares to the LINE app. An image file goes to a fixed LINE picker activity through ShareHelper.
 * Otherwise the link is opened as a LINE share web URL with ACTION_VIEW. The image takes priority.
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData
import core.AppContext
import java.io.File

class LineShare : ShareTarget {

    override fun packageName(): String = "jp.naver.line.android"

    override fun getAppName(): String = "Line"

    override fun iconRes(): Int = R.drawable.ic_line

    override fun shortCode(): String = "LINE"

    override fun share(shareData: CommonShareData) {
        var shareFile: File? = null
        if (shareData.imageShareData != null && shareData.imageShareData?.functionTurnOn == true && shareData.imageShareData?.shareImgFile != null) {
            shareFile = shareData.imageShareData?.shareImgFile
        }
        shareFile?.let {
            imgShare(it)
            // The return leaves share, so the link is not also sent after an image.
            return
        }

        val shareLink = shareData.shareLink ?: shareData.defaultShareLink
            shareLink?.let {
            try {
                // The message is URI-encoded before being appended as the text parameter; for
                // example, link abc gives text=Tap%20to%20download%20stickers%20abc.
                val intent = Intent(Intent.ACTION_VIEW, ("https://line.me/R/share?text=" + Uri.encode("Tap to download stickers $it")).toUri())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.getContext().startActivity(intent)
            } catch (ex: Exception) {
                Logger.logException("Line", ex)
            }
        }
    }


    private fun imgShare(shareImgFile: File) {
        Logger.log("LINE", "imgShare")
        ShareHelper.sendImageToComponent(
            "jp.naver.line.android",
            shareImgFile,
            "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
        )
    }
}
