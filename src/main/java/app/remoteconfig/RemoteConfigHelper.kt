/*
 * Gives typed remote-config values read through RemoteConfigValues from a FirebaseRemoteConfig
 * instance that is obtained on first property access. Each property reads the value again on every
 * get and caches nothing.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigValues
import org.json.JSONObject

object RemoteConfigHelper {
    private val configLazy = lazy { fetchConfig() }

    private val config: FirebaseRemoteConfig
        get() = configLazy.value

    private fun fetchConfig(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }

    /**
     * This read is not wrapped in runCatching, so anything it throws reaches the caller.
     */
    val isAnonymousComplianceEnabled: Boolean
        get() = RemoteConfigValues.getBoolean(config, "compliance_enable_anonymous")

    /** Event operation config. Null if missing or if reading it fails. */
    val eventOperationConfig: String?
        get() {
            return runCatching { RemoteConfigValues.getString(config, "event_operation_config") }.getOrNull()
        }

    /** Login scene config. Empty if missing. */
    val loginSceneConfig: String
        get() = RemoteConfigValues.getString(config, "login_scene_config") ?: ""

    /** Related-stickers path; `enable_sd` in push_related_config selects the push_short_s variant. */
    val pushRelatedPath: String
        get() {
            // Any failure falls back to the untagged path. This includes unparsable JSON and a
            // missing enable_sd key, which makes getBoolean throw.
            return runCatching {
                val json = RemoteConfigValues.getString(config, "push_related_config")
                if (JSONObject(json).getBoolean("enable_sd")) {
                    "/r/s/stickers/{stickerId}/relateds?tag=push_short_s"
                } else {
                    "/r/s/stickers/{stickerId}/relateds"
                }
            }.getOrDefault("/r/s/stickers/{stickerId}/relateds")
        }
}
