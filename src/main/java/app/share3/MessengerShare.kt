/*
 * Sends the image file to Messenger's share handler activity when the image flag is on and a file
 * is set; otherwise share does nothing, since there is no text path.
 */
package app.share3

import sharing.ShareTarget
import app.share2.ShareHelper
import com.bratelio.sticker.R
import share.CommonShareData

class MessengerShare : ShareTarget {
    override fun packageName(): String = "com.facebook.orca"

    override fun getAppName(): String = "Messenger"

    override fun iconRes(): Int = R.drawable.ic_messenger3

    override fun shortCode(): String = "FM"

    override fun share(shareData: CommonShareData) {
        if (shareData.imageShareData?.functionTurnOn == true) {
            shareData.imageShareData?.shareImgFile?.let { file ->
                ShareHelper.sendImageToComponent(
                    packageName(),
                    file,
                    "com.facebook.messenger.intents.ShareIntentHandler"
                )
            }
        }
    }
}
