package ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import events.AppEvent
import event.EventCenter

/** Subscribes to the EventCenter until the owner is destroyed. */
fun subscribeEvents(owner: LifecycleOwner, handler: (AppEvent) -> Unit) {
    EventCenter.getInstance().subscribe(handler)
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            EventCenter.getInstance().unsubscribe(handler)
        }
    })
}
