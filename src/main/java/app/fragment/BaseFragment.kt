package app.fragment

import androidx.fragment.app.Fragment

/** A fragment that a host activity asks first when back is pressed. */
open class BaseFragment : Fragment() {
    /** True when the fragment handled the back press; false lets the host handle it. */
    open fun onBackPressed(): Boolean = false
}
