/*
 * Holds the inputs for a share action: image data, links, short id, weakly held activity and an
 * optional callback.
 */
package share

import android.app.Activity
import java.lang.ref.WeakReference
import share2.ImageShareData

data class CommonShareData(
    var imageShareData: ImageShareData? = null,
    var shareLink: String? = null,
    val defaultShareLink: String? = null,
    val shortId: String? = null,
    val activityRef: WeakReference<out Activity?>? = null,
    val onDoShare: (() -> Unit)? = null,
)
