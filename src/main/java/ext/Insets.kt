package ext

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Calls block with each new window insets of the view; the insets are passed on unconsumed. */
fun applyWindowInsets(view: View, block: (View, WindowInsetsCompat) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        block(v, insets)
        insets
    }
    ViewCompat.requestApplyInsets(view)
}
