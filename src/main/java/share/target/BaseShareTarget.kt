package share.target

import com.bratelio.sticker.R
import sharing.ShareTarget

/**
 * A target for an app that has no target of its own: the panel that offers it names the app by its
 * package and label; it shows the "more" icon and reports the package as its short code.
 */
abstract class BaseShareTarget : ShareTarget {
    var packageName: String = ""
    var label: String = ""

    override fun packageName(): String = packageName

    override fun getAppName(): String = label

    override fun iconRes(): Int = R.drawable.ic_more

    override fun shortCode(): String = packageName
}
