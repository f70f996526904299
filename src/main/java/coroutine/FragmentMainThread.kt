package coroutine

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs the block on the main thread in the fragment's lifecycle scope (dropped once the fragment is destroyed). */
fun Fragment.runOnMainThread(block: () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main) { block() }
}
