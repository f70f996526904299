package app.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import preview.PageSource

/**
 * Visible between onResume and onPause of the fragment's lifecycle while the fragment is not hidden.
 * Unregisters itself when the owner is destroyed.
 */
internal class FragmentVisibilityTracker(private val fragment: Fragment) : PageSource, DefaultLifecycleObserver {
    /**
     * Volatile so isVisibleToUser read on any thread sees the latest lifecycle write.
     */
    @Volatile
    private var resumed = false

    init {
        fragment.lifecycle.addObserver(this)
    }

    /**
     * isHidden is read live, so hiding or showing changes the result without a lifecycle event.
     */
    override val isVisibleToUser: Boolean
        get() = resumed && !fragment.isHidden

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        resumed = true
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        resumed = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Observer removal happens here, so callers never unregister it themselves.
        owner.lifecycle.removeObserver(this)
    }
}
