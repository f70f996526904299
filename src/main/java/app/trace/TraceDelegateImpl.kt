package app.trace

import android.util.Log

/** Collects trace lines and writes them to Logcat (tag "Tracer") on flush. */
internal class TraceDelegateImpl : Tracer.TraceDelegate {
    private val lines = StringBuilder()

    @Synchronized
    override fun write(trace: String) {
        lines.append(trace).append('\n')
    }

    @Synchronized
    override fun flush() {
        if (lines.isNotEmpty()) {
            Log.d("Tracer", lines.toString())
            lines.setLength(0)
        }
    }

    override fun isTracing(): Boolean = Log.isLoggable("Tracer", Log.DEBUG)
}
