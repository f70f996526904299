package share.target

import sharing.ShareTarget
import app.brand.WaHelper
import app.brand.WhitelistCheck
import app.share2.ShareHelper
import core.AppContext
import share.CommonShareData

import android.util.Pair

class WhatsAppShareTarget : ShareTarget {

    override val packageName: String
        get() = WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME

    override val iconRes: Int
        get() = R.drawable.share_logo_wa

    override val shortName: String
        get() = "WA"

    override val appName: String
        get() = "WhatsApp"

    override fun share(
        shareData: CommonShareData
    ) {
        // With functionTurnOn, only the image is tried, and a missing file gives no link fallback.
        if (shareData.defaultShareLink()?.functionTurnOn == true) {
            shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
                ShareHelper.sendImageToComponent(packageName, imgFile)
            }
        } else {
            // The sticker pair is sent only when shareLink and stickerId are both non-blank.
            // Otherwise defaultShareLink is used, and nothing is sent if it is blank.
            if (shareData.shareLink?.isNotBlank() == true
                && shareData.stickerId?.isNotBlank() == true) {
                WaHelper.shareWhatsAppLinkWithPair(
                    AppContext.get(),
                    shareData.shareLink,
                    Pair("sticker", shareData.stickerId)
                )
            } else if (shareData.defaultShareLink?.isNotBlank() == true) {
                WaHelper.shareWhatsAppLink(
                    AppContext.get(), shareData.defaultShareLink
                )
            }
        }
    }
}
