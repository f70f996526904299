package serverconfig

/** The last server settings handed over at startup. */
object ServerConfigCache {
    @Volatile
    private var config: Map<String, Any> = emptyMap()

    fun update(newConfig: Map<String, Any>) {
        config = newConfig
    }
}
