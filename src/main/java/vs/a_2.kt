package vs

/** A group of subscriptions, cancelled together. */
class a_2 {
    private val items = mutableListOf<b_2>()
    private var disposed = false

    /** Adds a subscription; once this group is disposed, it is cancelled at once. */
    @Synchronized
    fun a(disposable: b_2) {
        if (disposed) disposable.dispose() else items.add(disposable)
    }

    /** Whether the group is disposed. */
    @Synchronized
    fun f(): Boolean = disposed

    /** Disposes the group and every subscription in it. */
    @Synchronized
    fun d() {
        disposed = true
        e()
    }

    /** Cancels and forgets the subscriptions held. */
    @Synchronized
    fun e() {
        items.forEach { it.dispose() }
        items.clear()
    }
}
