package transition

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

/** Animates the next layout change of a view group. */
object TransitionHelper {
    @JvmStatic
    fun animate(view: View) {
        (view as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
    }
}
