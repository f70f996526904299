package disposable

/** A pending task that can be called off. */
interface CompeteTask {
    fun dispose()

    fun isDisposed(): Boolean
}
