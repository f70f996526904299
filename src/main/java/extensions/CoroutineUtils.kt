package extensions

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import ui.setupInsets

import app.task.CompeteTask
import events.EventBus
import events.EventSubscriber
import events.StickerEvent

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

    /** Hands the app's StickerEvents to handler, on the main thread, until owner is destroyed. */
    @JvmStatic
    fun collectEvents(owner: LifecycleOwner, handler: (StickerEvent) -> Unit) {
        var subscription: CompeteTask? = null
        EventBus.getDefault().ofType(StickerEvent::class.java).subscribe(object : EventSubscriber<StickerEvent> {
            override fun onSubscribe(task: CompeteTask) {
                subscription = task
            }

            override fun onNext(msgEvent: StickerEvent) = handler(msgEvent)
        })
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                subscription?.dispose()
            }
        })
    }
}
