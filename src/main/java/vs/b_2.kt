package vs

/** A subscription that can be cancelled. */
interface b_2 {
    fun dispose()

    fun isDisposed(): Boolean
}
