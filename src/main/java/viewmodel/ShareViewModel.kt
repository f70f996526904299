package viewmodel

import androidx.lifecycle.ViewModel
import app.config2.ConfigLoader
import app.share.ShareToFriendPageData

/** State of the share-to-friend panel: its page data and the link it shares. */
class ShareViewModel : ViewModel() {
    var pageData: ShareToFriendPageData? = null

    /** The page the panel was opened from; the panel's event names start with it. */
    var eventPrefix: String = ""

    /** The sticker's link once resolved; null until then. */
    @Volatile
    var shareLink: String? = null

    /** The app's default share link, shared while the sticker's own link is not resolved. */
    val id: String
        get() = ConfigLoader.getInstance().shareLink
}
