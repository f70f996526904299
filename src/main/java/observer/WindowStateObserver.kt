package observer

import android.view.ViewTreeObserver
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells an activity whether its window is the one in front (has focus, nothing shown over it), at once and on every
 * change, until the activity is destroyed.
 */
object WindowStateObserver {
    @JvmStatic
    fun observe(activity: FragmentActivity, listener: Consumer<Boolean>) {
        val observer = activity.window.decorView.viewTreeObserver
        val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { listener.accept(it) }
        observer.addOnWindowFocusChangeListener(focusListener)
        listener.accept(activity.hasWindowFocus())
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
            }
        })
    }
}
