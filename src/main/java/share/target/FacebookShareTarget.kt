/*
 * Shares only the image to the Facebook app package, and only while an Activity can be reached
 * through activityRef.
 */
package share.target

import sharing.ShareTarget
import app.share2.ShareHelper
import share.CommonShareData

import android.app.Activity

class FacebookShareTarget : ShareTarget {

    override val packageName: String
        get() = "com.facebook.katana"

    override val iconRes: Int
        get() = R.drawable.share_logo_fb

    override val shortName: String
        get() = "FaceBook"

    override val appName: String
        get() = "Facebook"

    override fun share(shareData: CommonShareData) {
        // Returns with nothing shared when activityRef is null, its get() yields null, or the
        // object it holds is not an Activity.
        val activity = shareData.activityRef?.get() as? Activity ?: return
        shareData.defaultShareLink()?.getShareImgFile()?.let { imgFile ->
            ShareHelper.sendImageToComponent(packageName, imgFile)
        }
    }
}
