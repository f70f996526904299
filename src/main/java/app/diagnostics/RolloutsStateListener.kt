/*
 * Reacts to rollout-state changes by copying each assignment's rollout id, parameter key and
 * value, variant id and template version into a CrashlyticsRollout. It then replaces the user
 * metadata's rollouts with that list and logs the update.
 */
package app.diagnostics

import app.metadata.CrashlyticsRollout
import app.metadata.UserMetadata
import app.rollouts.RolloutsState
import app.rollouts.RolloutsStateCallback

/**
 * Stores the latest rollout assignments in the Crashlytics user metadata.
 */
class RolloutsStateListener(private val userMetadata: UserMetadata) : RolloutsStateCallback {
    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
        val rollouts = rolloutsState.rolloutAssignments.map {
            CrashlyticsRollout.create(
                it.rolloutId,
                it.parameterKey,
                it.parameterValue,
                it.variantId,
                it.templateVersion
            )
        }

        userMetadata.setRollouts(rollouts)
        Logger.getInstance().log("Updated Crashlytics Rollout State")
    }
}
