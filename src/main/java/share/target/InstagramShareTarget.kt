package share.target

import sharing.ShareTarget
import app.brand.ShareHelper
import logging.Logger
import share.CommonShareData
import com.bratelio.sticker.R

class InstagramShareTarget : ShareTarget {

    override fun packageName(): String = "com.instagram.android"

    override fun iconRes(): Int = R.drawable.share_logo_ins

    override fun shortCode(): String = "INS"

    override fun getAppName(): String = "Instagram"

    override fun share(
        shareData: CommonShareData
    ) {
        try {
            // The file argument is null when there is no image, and it is passed on as is.
            ShareHelper.sendIns(null, shareData.imageShareData?.shareImgFile)
        } catch (e: Exception) {
            Logger.error(shortCode(), e)
        }
    }
}
