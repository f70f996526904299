package app.debug

/**
 * No-op members: each returns its input, false or null, or does nothing.
 */

object Placeholders {

    @JvmStatic
    fun wrapRunnable(runnable: Runnable?, tag: String?): Runnable? {
        return runnable
    }

    /**
     * Always false, so work guarded only by this flag is skipped.
     */
    @JvmStatic
    val isTracing: Boolean
        get() = false

    /**
     * Both message and throwable are dropped; nothing is logged or rethrown.
     */
    @JvmStatic
    fun reportError(message: Any?, th: Throwable) {
        // no-op stub
    }

    @JvmStatic
    fun findValue(type: String?): Any? = null

    @JvmStatic
    fun castOrNull(type: Any?, value: String?): Any? = null

    @JvmStatic
    fun consume(`block`: Any?) { }
}
