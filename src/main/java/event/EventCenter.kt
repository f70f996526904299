package event

import app.task.CompeteTask
import events.AppEvent
import events.EventBus
import events.EventSubscriber
import java.util.concurrent.ConcurrentHashMap
import rxbus.RxBus

/** The app-wide EventBus as AppEvent handlers see it: they get every AppEvent posted on it. */
class EventCenter private constructor() {
    private val subscriptions = ConcurrentHashMap<(AppEvent) -> Unit, CompeteTask>()

    fun subscribe(subscriber: (AppEvent) -> Unit) {
        EventBus.getDefault().ofType(AppEvent::class.java).subscribe(object : EventSubscriber<AppEvent> {
            override fun onSubscribe(task: CompeteTask) {
                subscriptions[subscriber] = task
            }

            override fun onNext(msgEvent: AppEvent) = subscriber(msgEvent)
        })
    }

    fun unsubscribe(subscriber: (AppEvent) -> Unit) {
        subscriptions.remove(subscriber)?.dispose()
    }

    /** Delivers later, on the main thread. */
    fun post(event: Any) = EventBus.getDefault().post(event)

    /** Delivers now, on the calling thread. */
    fun send(event: AppEvent) = RxBus.get().send(event)

    companion object {
        private val instance = EventCenter()

        @JvmStatic
        fun getInstance(): EventCenter = instance

        @JvmStatic
        fun get(): EventCenter = instance

        @JvmStatic
        fun getDefault(): EventCenter = instance
    }
}
