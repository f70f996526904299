/*
 * Sends only the image to Messenger's share handler activity, and only while image sharing is
 * switched on; there is no text fallback.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import share.CommonShareData

class MessengerShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.facebook.orca"

    override val iconRes: Int
        get() = R.drawable.share_logo_fbm

    override val shortName: String
        get() = "FM"

    override val appName: String
        get() = "Messenger"

    override fun share(shareData: CommonShareData) {
        // With the flag off or null, or with no image file, the call does nothing.
        if (shareData.defaultShareLink()?.functionTurnOn == true) {
            shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
                ShareHelper.sendImageToComponent(
                    packageName,
                    imgFile,
                    "com.facebook.messenger.intents.ShareIntentHandler",
                )
            }
        }
    }
}
