package extensions

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import ui.setupInsets

/** Starts coroutines in a screen's lifecycle scope, so they end with the screen. */
object CoroutineUtils {
    @JvmStatic
    fun launch(
        owner: LifecycleOwner,
        context: CoroutineContext = Dispatchers.Main,
        block: suspend CoroutineScope.() -> Unit
    ): Job = owner.lifecycleScope.launch(context, block = block)

    @JvmStatic
    fun launchWith(
        owner: LifecycleOwner,
        context: CoroutineContext = Dispatchers.Main,
        block: suspend CoroutineScope.() -> Unit
    ): Job = launch(owner, context, block)

    /** Calls [block] with the window insets each time they reach the fragment's view. */
    @JvmStatic
    fun doOnApplyWindowInsets(fragment: Fragment, block: (WindowInsetsCompat) -> Unit) = fragment.setupInsets(block)
}
