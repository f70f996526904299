package subscriber

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.task.CompeteTask
import events.EventBus
import events.EventSubscriber
import events.StickerEvent

/** Hands the StickerEvents posted on EventBus to block until the owner is destroyed. */
fun LifecycleOwner.subscribeEvent(block: (StickerEvent) -> Unit) {
    EventBus.getDefault().ofType(StickerEvent::class.java).subscribe(object : EventSubscriber<StickerEvent> {
        override fun onSubscribe(task: CompeteTask) {
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    task.dispose()
                }
            })
        }

        override fun onNext(msgEvent: StickerEvent) = block(msgEvent)
    })
}
