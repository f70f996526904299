package share.target

import sharing.ShareTarget
import app.brand.ShareHelper
import logging.Logger
import share.CommonShareData

class InstagramShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.instagram.android"

    override val iconRes: Int
        get() = R.drawable.share_logo_ins

    override val shortName: String
        get() = "INS"

    override val appName: String
        get() = "Instagram"

    override fun share(
        shareData: CommonShareData
    ) {
        try {
            // The file argument is null when there is no default link or no image, and it is
            // passed on as is.
            ShareHelper.sendIns(null, shareData.defaultShareLink()?.getShareImgFile())
        } catch (e: Exception) {
            Logger.error(shortName, e)
        }
    }
}
