package event

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/** Delivers AppEvents on the main thread to the current subscribers. */
class EventCenter private constructor() {
    private val subscribers = CopyOnWriteArrayList<(AppEvent) -> Unit>()
    private val main = Handler(Looper.getMainLooper())

    fun subscribe(subscriber: (AppEvent) -> Unit) {
        subscribers.add(subscriber)
    }

    fun unsubscribe(subscriber: (AppEvent) -> Unit) {
        subscribers.remove(subscriber)
    }

    /** Delivers later, on the main thread. */
    fun post(event: AppEvent) {
        main.post { send(event) }
    }

    /** Delivers now, on the calling thread. */
    fun send(event: AppEvent) {
        subscribers.forEach { it(event) }
    }

    companion object {
        private val instance = EventCenter()

        @JvmStatic
        fun getInstance(): EventCenter = instance
    }
}
