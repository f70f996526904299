package unlock

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** A feature with a number of free uses; past the limit an ad unlocks it. */
interface Unlockable {
    fun getLimit(): Int
    fun getUsedCount(): Int
    fun isEnabled(): Boolean
    fun preload()
    fun isLimitReached(): Boolean
    fun tryConsume(): Boolean

    /** onComplete(shown, unlocked). */
    fun show(activity: FragmentActivity?, parentFragmentManager: FragmentManager, onComplete: (Boolean, Boolean) -> Unit)
}
