package reactive

import android.os.Handler
import android.os.Looper
import app.task.CompeteTask
import java.util.concurrent.TimeUnit

/** A one-shot timer on the main thread. */
object RxTimer {
    @JvmStatic
    fun timer(delay: Long, unit: TimeUnit): Timer = Timer(unit.toMillis(delay))

    class Timer(private val delayMillis: Long) {
        /** Calls onTick with 0 once the delay has passed, unless the returned task is disposed first. */
        fun subscribe(onTick: (Long?) -> Unit): CompeteTask {
            val handler = Handler(Looper.getMainLooper())
            val task = object : CompeteTask, Runnable {
                @Volatile
                private var disposed = false

                override fun run() {
                    if (!disposed) {
                        disposed = true
                        onTick(0L)
                    }
                }

                override fun dispose() {
                    disposed = true
                    handler.removeCallbacks(this)
                }

                override fun isDisposed(): Boolean = disposed
            }
            handler.postDelayed(task, delayMillis)
            return task
        }
    }
}
