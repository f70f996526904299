/*
 * Shares to WhatsApp. With image sharing on, the image file goes to the package from
 * WhitelistCheck. Otherwise a link is shared through WaHelper, either paired with the sticker
 * short id or as the plain default link.
 */
package share.target

import sharing.ShareTarget
import app.brand.WaHelper
import app.brand.WhitelistCheck
import app.share2.ShareHelper
import core.AppContext
import share.CommonShareData
import com.bratelio.sticker.R

import android.util.Pair

class WhatsAppShareTarget : ShareTarget {

    override fun packageName(): String = WhitelistCheck.WHATSAPP_PACKAGE

    override fun iconRes(): Int = R.drawable.share_logo_wa

    override fun shortCode(): String = "WA"

    override fun getAppName(): String = "WhatsApp"

    override fun share(
        shareData: CommonShareData
    ) {
        // With the flag on but no image file, nothing is sent and the link branches are skipped.
        if (shareData.imageShareData?.functionTurnOn == true) {
            shareData.imageShareData?.shareImgFile?.let { imgFile ->
                ShareHelper.sendImageToComponent(packageName(), imgFile)
            }
        } else {
            // The sticker pair is sent only when shareLink and shortId are both non-blank.
            // Otherwise defaultShareLink is used, and nothing is sent if it is blank.
            if (shareData.shareLink?.isNotBlank() == true
                && shareData.shortId?.isNotBlank() == true) {
                // The pair's key is the literal "sticker" and its value is shortId.
                WaHelper.shareWhatsAppLinkWithPair(
                    AppContext.get(),
                    shareData.shareLink,
                    Pair("sticker", shareData.shortId)
                )
            } else if (shareData.defaultShareLink?.isNotBlank() == true) {
                WaHelper.shareWhatsAppLink(
                    AppContext.get(), shareData.defaultShareLink
                )
            }
        }
    }
}
