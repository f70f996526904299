/*
 * Sends the share image to the Telegram package without checking whether image sharing is switched
 * on.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import logging.Logger
import share.CommonShareData

class TelegramShareTarget : ShareTarget {

    override val packageName: String
        get() = "org.telegram.messenger"

    override val iconRes: Int
        get() = R.drawable.share_logo_tlg

    override val shortName: String
        get() = "TLG"

    override val appName: String
        get() = "Telegram"

    override fun share(shareData: CommonShareData) {
        // This is logged before the file lookup, so it appears even when nothing is sent.
        Logger.log("Telegram", "imgShare")
        shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
            ShareHelper.sendImageToPackage(packageName, imgFile)
        }
    }
}
