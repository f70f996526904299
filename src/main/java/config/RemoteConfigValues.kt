package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Reads remote config values; a key that is not set gives false or an empty string. */
object RemoteConfigValues {
    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean = config.getBoolean(key)

    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String = config.getString(key)
}
