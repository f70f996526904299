/*
 * Keeps a remembered value and its saver, and registers a lazy provider for it under a key in a
 * SaveableStateRegistry. Registration happens when the holder is remembered and is dropped when it
 * is forgotten or abandoned. update swaps in new arguments and re-registers only when the key or
 * the registry changed. The provider reads the current value and saver at call time, so plain
 * value updates need no re-registration.
 */
package saveable

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

private class SaveableHolder(saver: Saver<Any?, Any>, registry: SaveableStateRegistry?, key: String, value: Any?, vararg inputs: Any?): RememberObserver, SaverScope {
    private var inputs: Array<out Any?>
    private val valueProvider: () -> Any?
    private var saver: Saver<Any?, Any>
    private var registry: SaveableStateRegistry? = null
    private var key: String
    private var value: Any? = null
    private var registryEntry: SaveableStateRegistry.Entry? = null
    /**
     * A registry change is checked by identity and a key change by equality. The entry must be
     * unregistered first, because registerValue rejects an existing entry.
     */
    fun update(saver: Saver<Any?, Any>, registry: SaveableStateRegistry?, key: String, value: Any?, vararg inputs: Any?) {
        val registryChanged = this.registry !== registry
        this.registry = registry
        val keyChanged = this.key != key
        this.key = key
        this.saver = saver
        this.value = value
        this.inputs = inputs
        val entry = registryEntry
        if (entry != null && (keyChanged || registryChanged)) {
            entry.unregister()
            registryEntry = null
            registerValue()
        }
    }

    override fun onRemembered() {
        registerValue()
    }

    override fun onForgotten() {
        val entry = registryEntry
        if (entry != null) {
            entry.unregister()
        }
    }

    override fun onAbandoned() {
        val entry = registryEntry
        if (entry != null) {
            entry.unregister()
        }
    }

    /**
     * Returns the stored value only when the given inputs equal the stored ones element by
     * element, else null, e.g. stored (1, "a") against given (1, "b") gives null.
     */
    fun getValueIfInputsMatch(vararg inputs: Any?): Any? {
        return if (inputs.contentEquals(this.inputs)) {
            value
        } else null
    }

    private fun registerValue() {
        val registry = registry
        require(registryEntry == null) { "entry($registryEntry) is not null" }
        if (registry != null) {
            // eagerly call valueProvider to check we can save the current value
            checkCanBeSaved(registry, valueProvider.invoke())
            // and then request registry to call it lazily
            registryEntry = registry.registerProvider(key, valueProvider)
        }
    }

    /**
     * With no registry, every value counts as saveable.
     */
    override fun canBeSaved(value: Any): Boolean = registry?.canBeSaved(value) ?: true

    init {
        this.inputs = inputs
        this.saver = saver
        this.registry = registry
        this.key = key
        this.value = value
        // Reads value and saver when invoked, not when created, and fails if the value is null at
        // save time.
        this.valueProvider = {
            val it = this.value
            require(it != null) { "Value should be initialized" }
            with(this.saver) { save(it) }
        }
    }
}
