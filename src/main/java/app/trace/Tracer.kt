/*
 * Sends trace names and flush requests to one TraceDelegateImpl. It is created on first use
 * through double-checked locking, and the volatile field makes the new delegate visible to all
 * threads. noop is a sink with no members.
 */
package app.trace

object Tracer {

    interface TraceDelegate {
        fun write(trace: String)
        fun flush()
        fun isTracing(): Boolean
    }

    interface TraceSink

    private class NoOpTraceSink : TraceSink


    @Volatile
    private var delegate: TraceDelegate? = null

    @JvmField
    val noop: TraceSink = NoOpTraceSink()

    @JvmStatic
    fun log(name: String) {
        getDelegate().write(name)
    }

    @JvmStatic
    fun flush() {
        getDelegate().flush()
    }

    private fun getDelegate() : TraceDelegate {
        return delegate ?: synchronized(Tracer::class.java) {
            delegate ?: TraceDelegateImpl().also { delegate = it }
        }
    }

    @JvmStatic
    fun isTracingEnabled() = getDelegate().isTracing()
}
