/*
 * Installs an insets listener that replaces the incoming insets with only the navigation bar's
 * bottom inset, reported as system-bar insets. It returns null when the view is null.
 */
package app.bookmark

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object InsetsUtils {
    fun applyWindowInsets(rootView: View?): Unit? =
        rootView?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                root.fitsSystemWindows = true
                // For example, a 48 px navigation bar yields Insets(0, 0, 0, 48), and the top and
                // side insets are dropped.
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val updatedInsets = WindowInsetsCompat.Builder()
                    .setInsets(
                        WindowInsetsCompat.Type.systemBars(),
                        Insets.of(0, 0, 0, bottomInset)
                    )
                    .build()
                // The rewritten insets are applied to the view and also returned as the listener's
                // result.
                ViewCompat.onApplyWindowInsets(view, updatedInsets)
                updatedInsets
            }
        }
}
