package coroutine

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Starts a coroutine tied to the context: in its lifecycle scope when the context is a
 * LifecycleOwner (an activity), else in a process-wide scope.
 */
object CoroutineLauncher {
    private val processScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    @JvmOverloads
    fun launch(
        context: Context?,
        dispatcher: CoroutineContext = Dispatchers.Main,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: processScope
        return scope.launch(dispatcher, block = block)
    }
}
