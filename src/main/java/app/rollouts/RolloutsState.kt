package app.rollouts

/** The rollout assignments currently active for this install. */
class RolloutsState(val rolloutAssignments: Set<RolloutAssignment>) {
    data class RolloutAssignment(
        val rolloutId: String,
        val parameterKey: String,
        val parameterValue: String,
        val variantId: String,
        val templateVersion: Long
    )
}
