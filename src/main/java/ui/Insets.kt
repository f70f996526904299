package ui

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/** Calls [block] with the window insets each time they reach this fragment's view. */
fun Fragment.setupInsets(block: (WindowInsetsCompat) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(requireView()) { _, insets ->
        block(insets)
        insets
    }
}
