package app.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.h_2
import androidx.lifecycle.y_2
import app.visibility.AdHideable

/**
 * Visible between `m` and `o` of the fragment's lifecycle while the fragment is not hidden.
 * Unregisters itself when the owner is destroyed.
 */
internal class FragmentVisibilityTracker(private val fragment: Fragment) : AdHideable, h_2 {
    /**
     * Volatile so isVisibleToUser read on any thread sees the latest lifecycle write.
     */
    @Volatile
    private var resumed = false

    init {
        fragment.lifecycle.a(this)
    }

    /**
     * isHidden is read live, so hiding or showing changes the result without a lifecycle event.
     */
    override val isVisibleToUser: Boolean
        get() = resumed && !fragment.isHidden

    override fun m(owner: y_2) {
        super.m(owner)
        resumed = true
    }

    override fun o(owner: y_2) {
        super.o(owner)
        resumed = false
    }

    override fun onDestroy(owner: y_2) {
        super.onDestroy(owner)
        // Observer removal happens here, so callers never unregister it themselves.
        owner.lifecycle.d(this)
    }
}
