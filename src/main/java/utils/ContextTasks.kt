package utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Runs block in the scope of the screen this context is, so it ends with the screen; a context
 * that is no screen runs nothing.
 */
fun Context.launchTask(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job? =
    (this as? LifecycleOwner)?.lifecycleScope?.launch(context, block = block)
