package rxbus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import io.reactivex.rxjava3.disposables.Disposable

/** App-wide event bus: posted events reach, on the main thread, the observers of their type. */
class RxBus private constructor() {
    private class Entry(val type: Class<*>, val observer: RxBusObserver<Any>)

    private val entries = CopyOnWriteArrayList<Entry>()
    private val main = Handler(Looper.getMainLooper())

    fun <T> toObservable(type: Class<T>): Observable<T> = Observable(type)

    fun <T> observe(type: Class<T>): Observable<T> = toObservable(type)

    fun post(event: Any) {
        main.post { send(event) }
    }

    /** Delivers now, on the calling thread. */
    fun send(event: Any) {
        for (entry in entries) {
            if (entry.type.isInstance(event)) entry.observer.onNext(event)
        }
    }

    inner class Observable<T>(private val type: Class<T>) {
        @Suppress("UNCHECKED_CAST")
        fun subscribe(observer: RxBusObserver<T>) {
            val entry = Entry(type, observer as RxBusObserver<Any>)
            entries.add(entry)
            observer.onSubscribe(object : Disposable {
                override fun dispose() {
                    entries.remove(entry)
                }

                override fun isDisposed(): Boolean = !entries.contains(entry)
            })
        }
    }

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun get(): RxBus = instance

        @JvmStatic
        fun instance(): RxBus = instance
    }
}
