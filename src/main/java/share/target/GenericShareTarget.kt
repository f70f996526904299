/*
 * Shares the image file, together with the link text, to the package the base class reports, and
 * only when image sharing is switched on.
 */
package share.target

import app.share2.ShareHelper
import share.CommonShareData

import android.app.Activity

class GenericShareTarget : BaseShareTarget() {

    override fun share(shareData: CommonShareData) {
        if (shareData.imageShareData?.functionTurnOn == true) {
            // A null Activity is passed on as is, and the text is shareLink or else
            // defaultShareLink.
            shareData.imageShareData?.shareImgFile?.let { imgFile ->
                ShareHelper.shareToPackage(
                    shareData.activityRef?.get() as? Activity,
                    packageName,
                    imgFile,
                    shareData.shareLink ?: shareData.defaultShareLink
                )
            }
        }
    }
}
