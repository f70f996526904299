/*
 * Sends the share image straight to the Discord app package; no link or text is ever sent.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import share.CommonShareData

class DiscordShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.discord"

    override val iconRes: Int
        get() = R.drawable.share_logo_dis

    override val shortName: String
        get() = "DSC"

    override val appName: String
        get() = "Discord"

    override fun share(shareData: CommonShareData) {
        // Nothing happens when defaultShareLink() or its image file is null, and functionTurnOn is
        // not checked here.
        shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
            ShareHelper.sendImageToComponent(packageName, imgFile)
        }
    }
}
