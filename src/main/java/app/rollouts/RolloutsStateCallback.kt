package app.rollouts

/** Told whenever the set of active rollouts changes. */
interface RolloutsStateCallback {
    fun onRolloutsStateChanged(rolloutsState: RolloutsState)
}
