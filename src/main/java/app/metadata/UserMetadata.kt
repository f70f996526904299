package app.metadata

/** Metadata attached to crash reports: here the current rollout assignments. */
class UserMetadata {
    @Volatile
    private var rollouts: List<CrashlyticsRollout> = emptyList()

    fun getRollouts(): List<CrashlyticsRollout> = rollouts

    fun setRollouts(rollouts: List<CrashlyticsRollout>) {
        this.rollouts = rollouts.toList()
    }
}
