/*
 * Exposes Java-static getters that take a Firebase Remote Config instance and a key and hand both
 * straight to SuperManRemoteConfig, plus a call that pushes every current config value to the
 * override provider.
 */
package superman.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * 模拟 FirebaseRemoteConfig 对象
 */
@Suppress("unused")
object SuperManConfig {
    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean = SuperManRemoteConfig.getBoolean(config, key)
    @JvmStatic
    fun getDouble(config: FirebaseRemoteConfig, key: String): Double = SuperManRemoteConfig.getDouble(config, key)
    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String): Long = SuperManRemoteConfig.getLong(config, key)
    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String? = SuperManRemoteConfig.getString(config, key)

    fun uploadConfigs() {
        SuperManRemoteConfig.uploadAllConfigs()
    }
}
