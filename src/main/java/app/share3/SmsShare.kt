/*
 * Opens the default SMS app via an smsto: VIEW intent. With the image flag on, the image file is
 * decoded, saved to the device gallery through MediaStore, and its URI is attached as a stream.
 * Otherwise the link text is attached. Each start is skipped when no activity resolves the intent,
 * and any exception is logged under "SMS".
 */
package app.share3

import sharing.ShareTarget
import logging.Logger
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.core.net.toUri
import com.bratelio.sticker.R
import share.CommonShareData
import core.AppContext
import java.io.FileInputStream
import java.io.InputStream
import java.util.Calendar

class SmsShare : ShareTarget {
    /**
     * The package name is empty, and isInstalled is forced to true below instead of checking a
     * package.
     */
    override fun packageName(): String = ""

    override fun getAppName(): String = "Meseege"

    override fun isInstalled(): Boolean = true

    override fun iconRes(): Int = R.drawable.ic_msg

    override fun shortCode(): String = "MSG"

    override fun share(shareData: CommonShareData) {
        try {
            if (shareData.imageShareData?.functionTurnOn == true) {
                shareData.imageShareData?.shareImgFile?.let {

                    val fileInputStream: InputStream = FileInputStream(it)
                    // use closes the stream after decoding, even if decoding throws.
                    val bitmap = fileInputStream.use { stream -> BitmapFactory.decodeStream(stream) }
                    // 使用MediaStore API将图片保存到相册
                    val path = MediaStore.Images.Media.insertImage(
                        AppContext.getContext().contentResolver,
                        bitmap,
                        "IMG" + Calendar.getInstance().time,
                        null
                    )
                    // The returned path string is the saved image's URI, parsed back for
                    // EXTRA_STREAM. The title passed was "IMG" plus the current date's text, so
                    // each save gets a time-based name.
                    val uri = path.toUri()
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        "smsto:".toUri()
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)

                    // resolveActivity guards the start, so with no SMS app the share is silently
                    // skipped.
                    if (intent.resolveActivity(AppContext.getContext().packageManager) != null) {
                        AppContext.getContext().startActivity(intent)
                    }
                }
            } else {
                // With a null link from both sources the text is left out.
                val intent = Intent(Intent.ACTION_VIEW, "smsto:".toUri()) // 只有短信应用程序才能响应该意图
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val shareLink = shareData.shareLink ?: shareData.defaultShareLink
                if (shareLink != null) {
                    intent.putExtra(
                        Intent.EXTRA_TEXT, "Tap to download stickers\n$shareLink"
                    ) // 要发送的文本内容
                }

                if (intent.resolveActivity(AppContext.getContext().packageManager) != null) {
                    AppContext.getContext().startActivity(intent)
                }
            }

        } catch (ex: java.lang.Exception) {
            Logger.logException("SMS", ex)
        }
    }
}
