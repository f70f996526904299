/*
 * Sends only the image file to the Discord package through ShareHelper; link text is never sent,
 * and nothing happens when no image file is set.
 */
package app.share3

import sharing.ShareTarget
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData

class DiscordShare : ShareTarget {
    override fun packageName(): String = "com.discord"

    override fun getAppName(): String = "Discord"

    override fun iconRes(): Int = R.drawable.ic_discord

    override fun shortCode(): String = "DSC"

    override fun share(shareData: CommonShareData) {
        shareData.imageShareData?.shareImgFile?.let { file ->
            ShareHelper.sendImageToComponent(packageName(), file)
        }
    }
}
