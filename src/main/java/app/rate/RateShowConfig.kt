/*
 * Builds the rating config from a JSON string. Null, blank or malformed input gives the defaults:
 * disabled, IN_APP, enter count 3, and the other scenes off. Missing keys take the same per-field
 * defaults.
 */
package app.rate

import org.json.JSONObject

data class RateShowConfig(
    val enable: Boolean = false,
    val highScoreAction: HighScoreAction = HighScoreAction.IN_APP,
    val scenes: RateScenesConfig = RateScenesConfig(),
) {
    companion object {
        fun parse(raw: String?): RateShowConfig {
            if (raw.isNullOrBlank()) return RateShowConfig()

            // Any parse exception becomes the default config rather than propagating.
            return runCatching {
                val root = JSONObject(raw)
                val scenes = root.optJSONObject("scenes")
                // When the "scenes" object is missing, the null-safe calls fall back to the same
                // defaults that RateScenesConfig declares.
                RateShowConfig(
                    enable = root.optBoolean("enable", false),
                    highScoreAction = HighScoreAction.fromString(
                        root.optString("high_score_action", "inApp")
                    ),
                    scenes = RateScenesConfig(
                        enterCount = scenes?.optInt("enter_count", 3) ?: 3,
                        download = scenes?.optBoolean("download", false) ?: false,
                        share = scenes?.optBoolean("share", false) ?: false,
                        quit = scenes?.optBoolean("quit", false) ?: false,
                    ),
                )
            }.getOrDefault(RateShowConfig())
        }
    }
}
