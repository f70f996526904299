package app.metadata

/** One rollout assignment as kept in the crash report metadata. */
data class CrashlyticsRollout(
    val rolloutId: String,
    val parameterKey: String,
    val parameterValue: String,
    val variantId: String,
    val templateVersion: Long
) {
    companion object {
        fun create(
            rolloutId: String,
            parameterKey: String,
            parameterValue: String,
            variantId: String,
            templateVersion: Long
        ) = CrashlyticsRollout(rolloutId, parameterKey, parameterValue, variantId, templateVersion)
    }
}
