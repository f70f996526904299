package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** On/off switches of the HTTP client, read from remote config. */
object AppSwitches {
    private val remote: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    /** Whether the request parameters and bodies carry the app's package name as pkg. */
    @JvmStatic
    fun isPkgParamEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "http_pkg_param_enabled")

    /** Whether 401 resends are capped by the provider's auth retry count. */
    @JvmStatic
    fun isAuthRetryLimitOn(): Boolean = RemoteConfigValues.getBoolean(remote, "http_auth_retry_limit")

    @JvmStatic
    fun isAuthRetryLimitForced(): Boolean = RemoteConfigValues.getBoolean(remote, "http_auth_retry_limit_forced")
}
