/*
 * Opens the SMS app on an empty smsto: recipient, with either the share image attached or the link
 * text. The image is first decoded from its file into a Bitmap and inserted into the MediaStore,
 * and the returned content URI is put in EXTRA_STREAM. Any exception along the way is logged under
 * "SMS" and swallowed.
 */
package share.target

import sharing.ShareTarget
import core.AppContext
import logging.Logger
import share.CommonShareData

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import java.io.FileInputStream
import java.util.Calendar

class SmsShareTarget : ShareTarget {
    /**
     * Reports support without checking for any installed app.
     */
    override fun isSupported(): Boolean {
        return true
    }

    override val packageName: String
        get() = ""

    override val iconRes: Int
        get() = R.drawable.share_logo_msg

    override val shortName: String
        get() = "MSG"

    override val appName: String
        get() = "Meseege"

    override fun share(shareData: CommonShareData) {
        try {
            val text = shareData.shareLink ?: shareData.defaultShareLink
            val smsUri = Uri.parse("smsto:")

            if (shareData.defaultShareLink()?.functionTurnOn == true) {
                // The ?: return exits without sending anything when there is no image file.
                val f = FileInputStream(shareData.defaultShareLink()?.getShareImgFile() ?: return)
                // use closes the stream after decoding, even if decoding throws.
                val b = f.use { BitmapFactory.decodeStream(it) }
                val temp = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        AppContext.get().contentResolver,
                        b,
                        "IMG" + Calendar.getInstance().time,
                        null
                    )
                )
                val smsIntent = Intent(Intent.ACTION_VIEW, smsUri)
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                smsIntent.putExtra(Intent.EXTRA_STREAM, temp)
                // When no activity resolves the intent, nothing is started and nothing is logged.
                if (smsIntent.resolveActivity(AppContext.get().packageManager) != null) {
                    AppContext.get().startActivity(smsIntent)
                }
            } else {
                val smsIntent = Intent(Intent.ACTION_VIEW, smsUri)
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // For text "abc" the body is "Tap to download stickers" followed by a newline and
                // "abc".
                smsIntent.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers\n$text")
                if (smsIntent.resolveActivity(AppContext.get().packageManager) != null) {
                    AppContext.get().startActivity(smsIntent)
                }
            }
        } catch (e: Exception) {
            Logger.error("SMS", e)
        }
    }

}
