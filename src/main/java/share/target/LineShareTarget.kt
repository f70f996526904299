/*
 * Shares to LINE. When image sharing is on and a file exists, the image goes to LINE's full picker
 * activity; otherwise the link text is opened as a line.me share URL through ACTION_VIEW.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import core.AppContext
import logging.Logger
import share.CommonShareData

import android.content.Intent
import android.net.Uri

import java.io.File

class LineShareTarget : ShareTarget {

    override val packageName: String
        get() = "jp.naver.line.android"

    override val iconRes: Int
        get() = R.drawable.share_logo_line

    override val shortName: String
        get() = "LINE"

    override val appName: String
        get() = "Line"

    private fun shareImage(imgFile: File) {
        Logger.log(shortName, "imgShare")
        ShareHelper.sendImageToComponent(
            packageName,
            imgFile,
            "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
        )
    }

    override fun share(shareData: CommonShareData) {
        var imgFile: File? = null
        shareData.defaultShareLink()?.let { shareLink ->
            if (shareLink.functionTurnOn) {
                shareLink.getShareImgFile()?.let {
                    imgFile = it
                }
            }
        }
        // A missing file with the flag on still falls back to the text URL, unlike the Kakao
        // target.
        if (imgFile != null) {
            // imgFile is a var captured by the lambda above, so Kotlin cannot smart-cast it and
            // the !! is needed after the null check.
            shareImage(imgFile!!)
        } else {
            val text = shareData.shareLink ?: shareData.defaultShareLink
            text?.let {
                try {
                    // Uri.encode percent-encodes the whole message; for text "a b" the URL ends in
                    // text=Tap%20to%20download%20stickers%20a%20b.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://line.me/R/share?text=" + Uri.encode("Tap to download stickers $text")),
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.get().startActivity(intent)
                } catch (e: java.lang.Exception) {
                    Logger.error("Line", e)
                }
            }
        }
    }
}
