package features

import app.share3.FeatureItem
import com.bratelio.sticker.R

/** The feature actions (beside the app list) a send or share panel offers. */
object FeatureFactory {
    enum class FunctionType {
        NONE,
        PD_FUNCTION
    }

    /** The feature rows for a panel of the given type; a NONE panel shows none. */
    fun create(
        type: FunctionType,
        selectedItems: HashSet<Any>,
        shareCallback: (() -> Unit)?,
        sendCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?,
        completeCallback: (() -> Unit)?,
        adClickAction: (() -> Unit)?,
        adShowAction: (() -> Unit)?,
        adLoadAction: (() -> Unit)?,
        adRewardAction: (() -> Unit)?,
        adCloseAction: (() -> Unit)?,
        adExtraAction: (() -> Unit)?
    ): List<FeatureItem> = when (type) {
        FunctionType.NONE -> emptyList()
        // The pack page's rows: copy link, copy id and report, for each callback it gave.
        FunctionType.PD_FUNCTION -> listOfNotNull(
            shareCallback?.let { Feature(android.R.drawable.ic_menu_share, R.string.magicsticker_share_copy_link, "CopyLink", it) },
            sendCallback?.let { Feature(android.R.drawable.ic_menu_info_details, R.string.share_copy_code, "CopyCode", it) },
            cancelCallback?.let { Feature(android.R.drawable.ic_dialog_alert, R.string.pack_menu_report, "Report", it) }
        )
    }

    private class Feature(private val iconId: Int, private val titleId: Int, private val name: String, private val action: () -> Unit) : FeatureItem {
        override fun getIcon() = iconId

        override fun getTitleRes() = titleId

        override fun getPortal() = name

        override fun onClick() = action()
    }
}
