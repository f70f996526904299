package features

import app.share3.FeatureItem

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
        FunctionType.NONE, FunctionType.PD_FUNCTION -> emptyList()
    }
}
