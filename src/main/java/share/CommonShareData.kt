package share

import java.lang.ref.WeakReference
import share2.ImageShareData

data class CommonShareData(
    var shareImgData: ImageShareData? = null,
    var shareLink: String? = null,
    val defaultShareLink: String? = null,
    val shortId: String? = null,
    val activityRef: WeakReference<*>? = null,
    val onDoShare: (() -> Unit)? = null,
)
