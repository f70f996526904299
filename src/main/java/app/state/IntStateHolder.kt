package app.state

import snapshot.SnapshotStates

/**
 * Keeps the current value in a mutable snapshot state, so readers of `current` observe its changes.
 */
class IntStateHolder(initial: IntValue, private val transform: (Int) -> IntValue) : IntState {
    /**
     * initial is only the starting value; setCurrent replaces it later.
     */
    private val value = SnapshotStates.mutableStateOf(initial)

    override val current: IntValue get() = value.value

    fun setCurrent(v: IntValue) { value.value = v }
}
